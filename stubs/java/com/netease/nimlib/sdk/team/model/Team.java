// Stand-in for the NetEase IM SDK team (group) model.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getCreator();

    String getIntroduce();

    String getAnnouncement();

    String getExtension();

    int getMemberCount();

    long getCreateTime();
}
