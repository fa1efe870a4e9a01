/*
 * Keeps an in-memory forum whose state is shared across requests in static fields: QUESTIONS holds
 * the questions, newest first, and POSTS indexes every question, answer and reply by an id counted
 * up from 1. install seeds this state from forum-questions.json, wiping whatever was held before,
 * and then registers one handler per action with the server. Every handler that reads or changes
 * posts locks QUESTIONS. Votes and reports are keyed by the caller's helloCode, and each answer,
 * reply or new vote by one user on another user's post appends an entry to LOG, which
 * getUserNotificationHistory later filters by recipient.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The stand-in for the forum back-end (HE_SERVER_PATH, https://lessons.example/&lt;action&gt;.action)
 * and the PHP user-code call: it keeps the questions, answers and replies posted, one vote per user
 * and post (the same vote again takes it back), the reports, and finds questions by word. It starts
 * from the questions in data/forum-questions.json; permissions come from data/forum-settings.json.
 * Users are told apart by their helloCode (the app sends its user id).
 */
final class ForumActions {
    /** A question, answer or reply. */
    static final class Post {
        final int id;
        final String body;
        final String user;
        final String name;
        final String date;
        final Post parent;
        final List<Post> children = new ArrayList<>();
        final Map<String, Integer> votes = new LinkedHashMap<>();
        final Map<String, String> reports = new LinkedHashMap<>();
        String activityType;
        String activityId;

        Post(int id, String body, String user, String name, String date, Post parent) {
            this.id = id;
            this.body = body;
            this.user = user;
            this.name = name;
            this.date = date;
            this.parent = parent;
        }

        int count(int sign) {
            int n = 0;
            for (int v : votes.values()) if (v == sign) n++;
            return n;
        }

        int net() {
            return count(1) - count(-1);
        }

        int mine(String user, int sign) {
            Integer v = votes.get(user);
            return v != null && v == sign ? 1 : 0;
        }
    }

    private static final List<Post> QUESTIONS = new ArrayList<>();
    private static final Map<Integer, Post> POSTS = new LinkedHashMap<>();
    private static final List<JSONObject> LOG = new ArrayList<>();
    private static int nextId = 1;

    private ForumActions() {
    }

    static void install(final StandInServer server) throws Exception {
        load(new JSONArray(server.data("forum-questions.json")));
        server.on("getUserCode", p -> new JSONObject().put("success", code(p.get("email"))).toString());
        server.on("getQuestions", p -> {
            synchronized (QUESTIONS) {
                String me = p.get("helloCode");
                List<Post> list = new ArrayList<>();
                for (Post q : QUESTIONS) {
                    if (p.containsKey("activityId") && !p.get("activityId").equals(q.activityId)) continue;
                    if ("unanswered".equalsIgnoreCase(p.get("sortBy")) && !q.children.isEmpty()) continue;
                    list.add(q);
                }
                sort(list, p.get("sortBy"));
                JSONArray mine = new JSONArray();
                JSONArray answered = new JSONArray();
                for (Post q : QUESTIONS) {
                    if (q.user.equals(me)) mine.put(listed(q));
                    for (Post a : q.children) {
                        if (a.user.equals(me)) {
                            answered.put(listed(q));
                            break;
                        }
                    }
                }
                return new JSONObject().put("success", page(list, p)).put("myQuestions", mine)
                        .put("answeredByMe", answered).put("min_app_version", 1).toString();
            }
        });
        server.on("getSearchWordInForum", p -> {
            synchronized (QUESTIONS) {
                List<Post> found = new ArrayList<>();
                for (Post q : QUESTIONS) {
                    if (matches(q.body, p.get("searchWord"))) found.add(q);
                }
                return new JSONObject().put("success", page(found, p)).toString();
            }
        });
        server.on("submitQuestion", p -> {
            synchronized (QUESTIONS) {
                String body = trim(p.get("quesBody"));
                if (body.isEmpty()) {
                    return new JSONObject().put("error30", true).put("message", "Your question is empty").toString();
                }
                Post q = add(body, p.get("helloCode"), null);
                q.activityType = p.get("activityType");
                q.activityId = p.get("activityId");
                return new JSONObject().put("question", listed(q).put("QuestionId", q.id).put("NumberOfAnswer", 0)).toString();
            }
        });
        server.on("getQuestionDetail", p -> {
            synchronized (QUESTIONS) {
                Post q = POSTS.get(number(p.get("quesId")));
                if (q == null || q.parent != null) return error("No such question");
                String me = p.get("helloCode");
                JSONObject question = new JSONObject().put("quesId", String.valueOf(q.id)).put("quesBody", q.body)
                        .put("questionCreationDate", q.date).put("userName", q.name).put("helloCode", q.user)
                        .put("isClosed", 0).put("netVotes", String.valueOf(q.net()));
                reported(question, q, me);
                if (q.activityType != null) {
                    question.put("activityType", q.activityType).put("activityId", q.activityId)
                            .put("nativeLanguage", String.valueOf(p.get("language")));
                }
                JSONArray success = new JSONArray().put(new JSONObject().put("Question", question));
                if (!q.children.isEmpty()) {
                    JSONArray answers = new JSONArray();
                    for (Post a : q.children) answers.put(answer(a, me));
                    success.put(new JSONObject().put("Answer", answers));
                }
                return new JSONObject().put("success", success).toString();
            }
        });
        server.on("submitAnswer", p -> {
            synchronized (QUESTIONS) {
                Post q = POSTS.get(number(p.get("quesId")));
                String body = trim(p.get("ansBody"));
                if (q == null || q.parent != null) return error("No such question");
                if (body.isEmpty()) return error("Your answer is empty");
                Post a = add(body, p.get("helloCode"), q);
                log(q.user, "answered", a, q);
                return new JSONObject().put("status", true).put("Answer", new JSONArray().put(answer(a, a.user))).toString();
            }
        });
        server.on("getAnswerDetail", p -> {
            synchronized (QUESTIONS) {
                Post a = POSTS.get(number(p.get("answerId")));
                if (a == null || a.parent == null) return error("No such answer");
                JSONArray replies = new JSONArray();
                for (Post r : a.children) {
                    replies.put(new JSONObject().put("replyId", String.valueOf(r.id))
                            .put("replyDownVotesCount", String.valueOf(r.count(-1))).put("replyUpVotesCount", String.valueOf(r.count(1)))
                            .put("replyCreationDate", r.date).put("userName", r.name).put("helloCode", r.user).put("image", "")
                            .put("isDownvote", r.mine(p.get("helloCode"), -1)).put("isUpvote", r.mine(p.get("helloCode"), 1))
                            .put("netVotes", r.net()).put("replyText", r.body));
                }
                JSONObject answer = answer(a, p.get("helloCode")).put("Replies", replies);
                return new JSONObject().put("success", answer).toString();
            }
        });
        server.on("submitAnswerReply", p -> {
            synchronized (QUESTIONS) {
                Post a = POSTS.get(number(p.get("answerId")));
                String body = trim(p.get("replyText"));
                if (a == null || a.parent == null) return error("No such answer");
                if (body.isEmpty()) return error("Your comment is empty");
                Post r = add(body, p.get("helloCode"), a);
                log(a.user, "comment", r, a.parent);
                return new JSONObject().put("status", true).put("lastReply", new JSONObject().put("replyId", String.valueOf(r.id))
                        .put("name", r.name).put("image", "").put("body", r.body)).toString();
            }
        });
        server.on("doVoteAnswer", p -> vote(POSTS.get(number(p.get("answerId"))), p, ""));
        server.on("doVoteAnswerReplies", p -> vote(POSTS.get(number(p.get("replyId"))), p, "comment_"));
        server.on("getNetVotes", p -> {
            synchronized (QUESTIONS) {
                int up = 0;
                int down = 0;
                for (Post post : POSTS.values()) {
                    if (post.parent != null && post.user.equals(p.get("helloCode"))) {
                        up += post.count(1);
                        down += post.count(-1);
                    }
                }
                JSONObject success = new JSONObject(server.data("forum-settings.json"));
                success.put("upVotes", String.valueOf(up)).put("downvotes", String.valueOf(down))
                        .put("netVotes", String.valueOf(up - down)).put("min_app_version", 1);
                return new JSONObject().put("success", success).toString();
            }
        });
        server.on("getRelatedQuestions", p -> {
            synchronized (QUESTIONS) {
                JSONArray related = new JSONArray();
                int id = number(p.get("quesId"));
                for (Post q : QUESTIONS) {
                    if (q.id != id && shareWord(q.body, trim(p.get("quesBody")))) {
                        related.put(new JSONObject().put("QuestionBody", q.body).put("QuestionId", String.valueOf(q.id))
                                .put("link", "https://forum.example/questions/" + q.id));
                    }
                }
                return new JSONObject().put("success", related).toString();
            }
        });
        server.on("reportQuestion", p -> report(POSTS.get(number(p.get("questionId"))), p));
        server.on("reportAnswer", p -> report(POSTS.get(number(p.get("answerId"))), p));
        server.on("reportAnswerReplies", p -> report(POSTS.get(number(p.get("replyId"))), p));
        server.on("deleteQuestionAndAnswers", p -> {
            synchronized (QUESTIONS) {
                Post post = POSTS.get(number(p.get("id")));
                if (post == null || !post.user.equals(p.get("helloCode"))) return error("Only your own posts can be deleted");
                remove(post);
                return new JSONObject().put("success", "true").toString();
            }
        });
        server.on("getUserNotificationHistory", p -> {
            synchronized (QUESTIONS) {
                JSONArray mine = new JSONArray();
                for (JSONObject entry : LOG) {
                    if (entry.getString("to").equals(p.get("helloCode"))) mine.put(new JSONObject(entry.toString()));
                }
                return new JSONObject().put("success", mine).put("min_app_version", "1").toString();
            }
        });
    }

    private static void load(JSONArray seed) throws Exception {
        synchronized (QUESTIONS) {
            QUESTIONS.clear();
            POSTS.clear();
            LOG.clear();
            nextId = 1;
            for (int i = 0; i < seed.length(); i++) {
                JSONObject item = seed.getJSONObject(i);
                Post q = add(item.getString("question"), item.getString("by"), null);
                JSONArray answers = item.optJSONArray("answers");
                for (int j = 0; answers != null && j < answers.length(); j++) {
                    Post a = add(answers.getJSONObject(j).getString("answer"), answers.getJSONObject(j).getString("by"), q);
                    JSONArray upBy = answers.getJSONObject(j).optJSONArray("upvotedBy");
                    for (int k = 0; upBy != null && k < upBy.length(); k++) a.votes.put(upBy.getString(k), 1);
                }
            }
        }
    }

    private static Post add(String body, String user, Post parent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String who = user == null ? "" : user;
        Post post = new Post(nextId++, body, who, who.contains("@") ? who.substring(0, who.indexOf('@')) : who,
                format.format(new Date()), parent);
        POSTS.put(post.id, post);
        if (parent == null) QUESTIONS.add(0, post);
        else parent.children.add(post);
        return post;
    }

    private static void remove(Post post) {
        for (Post child : new ArrayList<>(post.children)) remove(child);
        POSTS.remove(post.id);
        if (post.parent == null) QUESTIONS.remove(post);
        else post.parent.children.remove(post);
    }

    /** One vote per user and post: the same vote again takes it back, the other one replaces it. */
    private static String vote(Post post, Map<String, String> p, String logPrefix) throws Exception {
        synchronized (QUESTIONS) {
            if (post == null || post.parent == null) return error("No such answer");
            String user = p.get("helloCode");
            int sign = "downvote".equalsIgnoreCase(p.get("voteType")) ? -1 : 1;
            Integer before = post.votes.get(user);
            if (before != null && before == sign) {
                post.votes.remove(user);
            } else {
                post.votes.put(user, sign);
                Post question = post.parent.parent == null ? post.parent : post.parent.parent;
                log(post.user, logPrefix + (sign > 0 ? "upvoted" : "downvoted"), post, question);
            }
            return new JSONObject().put("success", "true").put("netVotes", post.net()).toString();
        }
    }

    private static String report(Post post, Map<String, String> p) throws Exception {
        synchronized (QUESTIONS) {
            if (post == null) return error("No such post");
            String type = p.get("reportType");
            if (type == null || type.isEmpty()) return error("Say why you report it");
            if (post.reports.containsKey(p.get("helloCode"))) return error("You have already reported this");
            post.reports.put(p.get("helloCode"), type);
            return new JSONObject().put("success", "true").toString();
        }
    }

    private static void reported(JSONObject json, Post post, String user) throws Exception {
        String type = String.valueOf(post.reports.get(user)).toLowerCase(Locale.US);
        json.put("isReportAbuse", type.contains("abus") ? 1 : 0).put("isReportPromotional", type.contains("promot") ? 1 : 0)
                .put("isReportSpam", type.contains("spam") ? 1 : 0);
    }

    private static JSONObject answer(Post a, String me) throws Exception {
        JSONObject json = new JSONObject().put("ansId", String.valueOf(a.id)).put("ansBody", a.body)
                .put("ansUpVotesCount", String.valueOf(a.count(1))).put("ansDownVotesCount", String.valueOf(a.count(-1)))
                .put("answerCreationDate", a.date).put("userName", a.name).put("helloCode", a.user).put("image", "")
                .put("isUpvote", a.mine(me, 1)).put("isDownvote", a.mine(me, -1)).put("netVotes", a.net())
                .put("numberOfReplies", String.valueOf(a.children.size()));
        reported(json, a, me);
        return json;
    }

    /** A question as the lists show it: its best answer, if any, goes with it. */
    private static JSONObject listed(Post q) throws Exception {
        JSONObject json = new JSONObject().put("QuestionId", String.valueOf(q.id)).put("QuestionBody", q.body)
                .put("NumberOfAnswer", String.valueOf(q.children.size())).put("creationDate", q.date);
        Post best = null;
        for (Post a : q.children) if (best == null || a.net() > best.net()) best = a;
        if (best != null) {
            json.put("AnswerBody", best.body).put("answerUserName", best.name).put("answerImage", "").put("isPro", false);
        }
        return json;
    }

    private static void sort(List<Post> list, String sortBy) {
        if ("MostLiked".equalsIgnoreCase(sortBy) || "trending".equalsIgnoreCase(sortBy)) {
            Collections.sort(list, new Comparator<Post>() {
                @Override
                public int compare(Post a, Post b) {
                    return score(b) - score(a);
                }
            });
        }
    }

    private static int score(Post q) {
        int score = q.children.size();
        for (Post a : q.children) score += a.net();
        return score;
    }

    private static JSONArray page(List<Post> list, Map<String, String> p) throws Exception {
        int offset = number(p.get("offset"));
        int limit = p.containsKey("limit") ? number(p.get("limit")) : 10;
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, offset); i < list.size() && i < offset + limit; i++) page.put(listed(list.get(i)));
        return page;
    }

    /** True when every word searched for stands in the text (case and punctuation aside). */
    static boolean matches(String text, String search) {
        List<String> words = words(text);
        List<String> wanted = words(search);
        return !wanted.isEmpty() && words.containsAll(wanted);
    }

    private static boolean shareWord(String a, String b) {
        for (String word : words(b)) if (word.length() > 3 && words(a).contains(word)) return true;
        return false;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : trim(text).toLowerCase(Locale.US).split("[^\\p{L}\\p{N}']+")) if (!w.isEmpty()) words.add(w);
        return words;
    }

    private static void log(String to, String type, Post post, Post question) throws Exception {
        if (to.equals(post.user)) return;
        LOG.add(new JSONObject().put("to", to).put("recordId", String.valueOf(LOG.size() + 1)).put("name", post.name)
                .put("questionText", question.body).put("helloCode", post.user).put("creationDate", post.date)
                .put("type", type).put("questionId", String.valueOf(question.id))
                .put("answerId", String.valueOf(post.parent == null ? "" : post.id)).put("image", ""));
    }

    /** The user's hello code: here the e-mail the app sends, which is what it sends as helloCode too. */
    private static String code(String email) {
        return email == null ? "" : email;
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("status", false).put("error", message).toString();
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(trim(text));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
