// Stand-in for the NetEase IM SDK request bodies and result parsing shared by the team, message and call services.
package com.netease.nimlib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class NimCalls {
    private NimCalls() {
    }

    /** The wire name of a team field: Name -> name, VerifyType -> verifyType. */
    public static String key(TeamFieldEnum f) {
        return Character.toLowerCase(f.name().charAt(0)) + f.name().substring(1);
    }

    public static Object value(Serializable v) {
        return v instanceof VerifyTypeEnum ? ((VerifyTypeEnum) v).getValue() : v;
    }

    public static JSONObject fields(Map<TeamFieldEnum, Serializable> fields) {
        JSONObject f = new JSONObject();
        for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) f.put(key(e.getKey()), value(e.getValue()));
        return f;
    }

    public static Team team(String op, JSONObject body) throws Exception {
        return new NimTeam(Nim.rpc(op, body).getJSONObject("team"));
    }

    public static List<Team> teams() throws Exception {
        JSONArray a = Nim.rpc("teamList", new JSONObject()).getJSONArray("teams");
        List<Team> list = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) list.add(new NimTeam(a.getJSONObject(i)));
        return list;
    }

    public static Void send(IMMessage msg) throws Exception {
        NimMessage m = (NimMessage) msg;
        JSONObject body = m.toJson();
        if (m.file != null) {
            String name = m.file.getName();
            body.put("file", new JSONObject().fluentPut("name", name)
                    .fluentPut("data", Base64.getEncoder().encodeToString(Files.readAllBytes(m.file.toPath()))));
        }
        m.sent(Nim.rpc("msgSend", body));
        return null;
    }

    public static List<IMMessage> history(IMMessage anchor, QueryDirectionEnum dir, int limit, boolean asc) throws Exception {
        NimMessage a = (NimMessage) anchor;
        JSONObject body = new JSONObject().fluentPut("sessionType", a.sessionType.name()).fluentPut("sessionId", a.sessionId)
                .fluentPut("time", a.time).fluentPut("old", dir == QueryDirectionEnum.QUERY_OLD)
                .fluentPut("limit", limit).fluentPut("asc", asc).fluentPut("exclude", a.uuid);
        JSONArray arr = Nim.rpc("msgHistory", body).getJSONArray("msgs");
        List<IMMessage> list = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) list.add(new NimMessage(arr.getJSONObject(i), Nim.account()));
        return list;
    }
}
