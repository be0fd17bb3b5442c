// Stand-in for the NetEase IM SDK team observers (team dismissed).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamServiceObserver {
    TeamServiceObserver() {
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        Nim.observe(Nim.TEAM_REMOVE, observer, register);
    }
}
