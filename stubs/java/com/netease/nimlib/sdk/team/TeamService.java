// Stand-in for the NetEase IM SDK team service: teams kept by the IM stand-in in the backend.
package com.netease.nimlib.sdk.team;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.Nim;
import com.netease.nimlib.NimCalls;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamService {
    TeamService() {
    }

    /** Fails with 806 when the creator already has as many teams as allowed. */
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        // postscript is ignored here; the real SDK sends it with the invitations.
        JSONObject body = new JSONObject().fluentPut("fields", NimCalls.fields(fields)).fluentPut("type", type.name())
                .fluentPut("members", new ArrayList<>(members));
        return Nim.submit(() -> NimCalls.team("teamCreate", body));
    }

    /** Fails with 803 when there is no such team. */
    public InvocationFuture<Team> searchTeam(String teamId) {
        return Nim.submit(() -> NimCalls.team("teamSearch", new JSONObject().fluentPut("tid", teamId)));
    }

    /** Joins at once (teams here are free to join); 809 when already a member. */
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        return Nim.submit(() -> NimCalls.team("teamApply", new JSONObject().fluentPut("tid", teamId).fluentPut("postscript", postscript)));
    }

    /** Only the owner may; others get 802. */
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        JSONObject body = new JSONObject().fluentPut("tid", teamId).fluentPut("field", NimCalls.key(field)).fluentPut("value", NimCalls.value(value));
        return Nim.submit(() -> {
            Nim.rpc("teamUpdate", body);
            return null;
        });
    }

    public InvocationFuture<Void> quitTeam(String teamId) {
        return Nim.submit(() -> {
            Nim.rpc("teamQuit", new JSONObject().fluentPut("tid", teamId));
            return null;
        });
    }

    public InvocationFuture<Void> dismissTeam(String teamId) {
        return Nim.submit(() -> {
            Nim.rpc("teamDismiss", new JSONObject().fluentPut("tid", teamId));
            return null;
        });
    }

    /** My teams (a new, mutable list); empty when not logged in or unreachable. */
    public List<Team> queryTeamListBlock() {
        try {
            return Nim.block(NimCalls::teams);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
