// Stand-in for the NetEase IM SDK team implementation: a team as the IM stand-in reports it.
package com.netease.nimlib;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.team.model.Team;

final class NimTeam implements Team {
    private final String id, name, creator, introduce, announcement, extension;
    private final int memberCount;
    private final long createTime;

    NimTeam(JSONObject j) {
        id = j.getString("tid");
        name = j.getString("name");
        creator = j.getString("creator");
        introduce = j.getString("introduce");
        announcement = j.getString("announcement");
        extension = j.getString("extension");
        memberCount = j.getIntValue("memberCount");
        createTime = j.getLongValue("createTime");
    }

    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public String getCreator() { return creator; }
    @Override public String getIntroduce() { return introduce; }
    @Override public String getAnnouncement() { return announcement; }
    @Override public String getExtension() { return extension; }
    @Override public int getMemberCount() { return memberCount; }
    @Override public long getCreateTime() { return createTime; }

    @Override
    public String toString() {
        return "Team{" + id + " " + name + "}";
    }
}
