/*
 * Stand-in helper for the Tencent IM SDK 3.x stand-in (not an SDK class). It is the in-memory messaging service
 * behind com.tencent.imsdk.*: one store in the process for messages, groups and members, profiles, read marks and
 * the logged-in user. It is also the entry a run or test uses to act as another member.
 *
 * Delivering a message as another member (call on the main thread; SDK callbacks and listeners are posted to the
 * main looper, so under Robolectric run shadowOf(Looper.getMainLooper()).idle() afterwards):
 *     ImStandIn.createGroup("u2", "g1", "Public", "Trip", "{\"groupType\":\"0\",\"themeId\":\"7\"}", "");
 *     ImStandIn.joinGroup("g1", "u1");        // or the app joins with TIMGroupManager.applyJoinGroup
 *     ImStandIn.setProfile("u2", "Bob", "");  // optional: what getSenderProfile() answers
 *     TIMMessage m = new TIMMessage();
 *     TIMTextElem t = new TIMTextElem();
 *     t.setText("hello");
 *     m.addElement(t);
 *     int code = ImStandIn.deliver(TIMConversationType.Group, "g1", "u2", m);  // 0 or an IM error code
 * For a C2C message the peer is the receiver: deliver(TIMConversationType.C2C, "u1", "u2", m).
 * deliver stores m once; every member reads that same object through TIMConversationExt.getMessage. When the
 * logged-in user is a receiver, the TIMMessageListeners get it, and the offline push listener gets it when no
 * listener returned true (group tips are not pushed). When the logged-in user leaves a group, the listeners get a
 * TIMGroupSystemElem in the System conversation (not stored, not pushed). A group message needs the group and a
 * member sender, as in the SDK.
 * reset() forgets everything (call it between tests).
 *
 * Error codes: 6004 file not read or written, 6014 not logged in, 6017 empty identifier, 10007 not a group
 * member, 10010 no such group, 10013 already a member, 10025 group id already used.
 */
package com.tencent.imsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImStandIn {
    /** A group as kept in memory; members in joining order. */
    public static class Group {
        public final String id, type, name, introduction, faceUrl, owner;
        public final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

        Group(String id, String type, String name, String introduction, String faceUrl, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.introduction = introduction;
            this.faceUrl = faceUrl;
            this.owner = owner;
        }
    }

    static final List<TIMMessage> messages = new ArrayList<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final List<TIMMessageListener> listeners = new ArrayList<>();
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private static final Map<String, Long> readUpTo = new HashMap<>();
    private static final Map<String, Long> deletedAt = new HashMap<>();
    private static final Map<String, TIMConversation> conversations = new HashMap<>();
    static TIMOfflinePushListener pushListener;
    static String user;
    private static long seq;
    private static Handler handler;

    private ImStandIn() {
    }

    public static void reset() {
        messages.clear();
        groups.clear();
        listeners.clear();
        profiles.clear();
        readUpTo.clear();
        deletedAt.clear();
        conversations.clear();
        pushListener = null;
        user = null;
    }

    /** Makes a group owned by owner (as the IM back end would); returns its id, or null when the id is taken. */
    public static String createGroup(String owner, String groupId, String type, String name, String introduction, String faceUrl) {
        String id = groupId == null || groupId.isEmpty() ? "@TGS#" + (++seq) : groupId;
        if (groups.containsKey(id)) {
            return null;
        }
        Group g = new Group(id, type, name, introduction, faceUrl, owner);
        g.members.put(owner, new TIMGroupMemberInfo(owner, TIMGroupMemberRoleType.Owner));
        groups.put(id, g);
        return id;
    }

    public static int joinGroup(String groupId, String member) {
        Group g = groups.get(groupId);
        if (g == null || g.members.containsKey(member)) {
            return g == null ? 10010 : 10013;
        }
        g.members.put(member, new TIMGroupMemberInfo(member, TIMGroupMemberRoleType.Normal));
        tips(g, TIMGroupTipsType.Join, member);
        return 0;
    }

    public static int quitGroup(String groupId, String member) {
        Group g = groups.get(groupId);
        if (g == null || !g.members.containsKey(member)) {
            return g == null ? 10010 : 10007;
        }
        g.members.remove(member);
        tips(g, TIMGroupTipsType.Quit, member);
        if (member.equals(user)) {
            final TIMMessage m = new TIMMessage();
            m.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE, groupId));
            m.sender = "@TIM#SYSTEM";
            m.type = TIMConversationType.System;
            m.peer = "";
            m.status = TIMMessageStatus.SendSucc;
            post(new Runnable() {
                @Override
                public void run() {
                    handOn(m);
                }
            });
        }
        return 0;
    }

    public static void setProfile(String identifier, String nickName, String faceUrl) {
        TIMUserProfile p = new TIMUserProfile(identifier);
        p.nickName = nickName == null ? "" : nickName;
        p.faceUrl = faceUrl == null ? "" : faceUrl;
        profiles.put(identifier, p);
    }

    /** Stores msg as sent by sender to peer (a group id, or the receiver of a C2C message) and tells the listeners. */
    public static int deliver(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        int code = store(msg, sender, type, peer);
        if (code == 0) {
            msg.status = TIMMessageStatus.SendSucc;
            notifyUser(msg);
        }
        return code;
    }

    public static Group group(String id) {
        return groups.get(id);
    }

    public static List<Group> groupsOf(String member) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(member)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Up to count messages of the conversation older than last (all when last is null), newest first. */
    public static List<TIMMessage> history(TIMConversation c, int count, TIMMessage last) {
        List<TIMMessage> list = new ArrayList<>();
        String k = key(c.type, c.peer, user);
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            TIMMessage m = messages.get(i);
            if (key(m.type, m.peer, m.sender).equals(k) && (last == null || m.seq < last.seq)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Messages from others in the conversation that the logged-in user has not marked read. */
    public static long unread(TIMConversation c) {
        String k = key(c.type, c.peer, user);
        Long from = readUpTo.get(user + "|" + k);
        long n = 0;
        for (TIMMessage m : messages) {
            if (m.seq > (from == null ? 0 : from) && !m.sender.equals(user) && key(m.type, m.peer, m.sender).equals(k)) {
                n++;
            }
        }
        return n;
    }

    /** Marks the conversation read up to upTo, or all of it when upTo is null. */
    public static void markRead(TIMConversation c, TIMMessage upTo) {
        readUpTo.put(user + "|" + key(c.type, c.peer, user), upTo == null ? seq : upTo.seq);
    }

    /** The logged-in user's conversations that have messages, the latest first. */
    public static List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0 && user != null; i--) {
            TIMMessage m = messages.get(i);
            String k = key(m.type, m.peer, m.sender);
            boolean mine = m.type == TIMConversationType.C2C ? user.equals(m.sender) || user.equals(m.peer) : member(m.peer, user);
            Long deleted = deletedAt.get(user + "|" + k);
            if (mine && seen.add(k) && m.seq > (deleted == null ? 0 : deleted)) {
                list.add(m.getConversation());
            }
        }
        return list;
    }

    /** Takes the conversation off the logged-in user's list until a newer message comes. */
    public static void deleteConversation(TIMConversationType type, String peer) {
        deletedAt.put(user + "|" + key(type, peer, user), seq);
    }

    static TIMConversation conversation(TIMConversationType type, String peer) {
        String k = user + "|" + type + "|" + peer;
        if (!conversations.containsKey(k)) {
            conversations.put(k, new TIMConversation(type, peer));
        }
        return conversations.get(k);
    }

    static int store(TIMMessage m, String sender, TIMConversationType type, String peer) {
        if (sender == null) {
            return 6014;
        }
        if (type == TIMConversationType.Group && !member(peer, sender)) {
            return groups.containsKey(peer) ? 10007 : 10010;
        }
        add(m, sender, type, peer);
        return 0;
    }

    static TIMUserProfile profile(String identifier) {
        TIMUserProfile p = profiles.get(identifier);
        return p != null ? p : new TIMUserProfile(identifier);
    }

    static String name(String identifier) {
        String nick = profile(identifier).nickName;
        return nick.isEmpty() ? identifier : nick;
    }

    static String summary(TIMMessage m) {
        TIMElem e = m.elems.isEmpty() ? null : m.elems.get(0);
        String text = e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : e instanceof TIMImageElem ? "[图片]"
                : e instanceof TIMSoundElem ? "[语音]" : e instanceof TIMCustomElem ? ((TIMCustomElem) e).getDesc() : "";
        return m.type == TIMConversationType.Group ? name(m.sender) + ": " + text : text;
    }

    static String describe(int code) {
        switch (code) {
            case 6004: return "file not found or not written";
            case 6014: return "not logged in";
            case 6017: return "invalid identifier";
            case 10007: return "not a group member";
            case 10010: return "group not found";
            case 10013: return "already a group member";
            case 10025: return "group id already used";
            default: return "";
        }
    }

    /** Copies src to dest; with maxSide > 0 the picture is scaled so its longer side is at most maxSide. */
    static int copy(String src, String dest, int maxSide) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            if (maxSide == 0) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return 0;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, o);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= maxSide) {
                o.inSampleSize *= 2;
            }
            Bitmap b = BitmapFactory.decodeFile(src, o);
            float s = Math.min(1f, (float) maxSide / Math.max(b.getWidth(), b.getHeight()));
            b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                    Math.max(1, Math.round(b.getHeight() * s)), true);
            b.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return 0;
        } catch (Exception e) {
            return 6004;
        }
    }

    public static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static void done(final TIMCallBack cb, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, describe(code));
                }
            }
        });
    }

    public static <T> void done(final TIMValueCallBack<T> cb, final int code, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, describe(code));
                }
            }
        });
    }

    private static boolean member(String groupId, String identifier) {
        return groups.containsKey(groupId) && groups.get(groupId).members.containsKey(identifier);
    }

    private static String key(TIMConversationType type, String peer, String other) {
        if (type != TIMConversationType.C2C) {
            return type + "/" + peer;
        }
        return peer.compareTo(String.valueOf(other)) < 0 ? "C2C/" + peer + "/" + other : "C2C/" + other + "/" + peer;
    }

    private static void add(TIMMessage m, String sender, TIMConversationType type, String peer) {
        m.sender = sender;
        m.type = type;
        m.peer = peer;
        m.seq = ++seq;
        m.time = System.currentTimeMillis() / 1000;
        messages.add(m);
    }

    private static void tips(Group g, TIMGroupTipsType type, String member) {
        TIMMessage m = new TIMMessage();
        m.addElement(new TIMGroupTipsElem(type, g.id, g.name, member));
        add(m, "@TIM#SYSTEM", TIMConversationType.Group, g.id);
        m.status = TIMMessageStatus.SendSucc;
        notifyUser(m);
    }

    /** Hands m to the logged-in user's listeners when that user receives it. */
    private static void notifyUser(final TIMMessage m) {
        boolean receives = m.type == TIMConversationType.C2C ? m.peer.equals(user) : member(m.peer, user);
        if (user == null || user.equals(m.sender) || !receives) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!handOn(m) && pushListener != null && m.elems.get(0).getType() != TIMElemType.GroupTips) {
                    pushListener.handleNotification(new TIMOfflinePushNotification(m));
                }
            }
        });
    }

    /** Gives m to the listeners in turn until one returns true; tells whether one did. */
    private static boolean handOn(TIMMessage m) {
        for (TIMMessageListener l : new ArrayList<>(listeners)) {
            if (l.onNewMessages(Collections.singletonList(m))) {
                return true;
            }
        }
        return false;
    }
}
