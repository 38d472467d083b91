package com.ralrolor.safelottery;

import com.ralrolor.safelottery.util.LotteryUtil;
import com.sun.net.httpserver.HttpServer;

import app.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A lottery server on this machine for the tests, speaking the lottery's byte protocol: the buy
 * hall (1500) with its two notices, the login (1505) of the wallet session it was given, buying
 * (1520), the bet records of the logged-in user (1314), the notices' pages (1402), the results
 * hall (1302) and the football issue (1350) with its matches (1351). The lotteryUrl setting
 * points at it. Stop it after the test.
 */
public class LotteryServer {
    public final HttpServer http;
    public final String walletSession;
    public String token;
    public final List<String[]> bets = new ArrayList<>();
    public final List<Integer> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The path of the matches' league logo URL. */
    public String logoPath = "/logo";

    public LotteryServer(String walletSession) throws IOException {
        this.walletSession = walletSession;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] answer = answer(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        AppConfig.preferences.edit().putString("lotteryUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/lottery").commit();
    }

    public void stop() {
        http.stop(0);
    }

    synchronized byte[] answer(byte[] request) throws IOException {
        if (request.length == 0) {
            return request; // a league logo: none here
        }
        Reader in = new Reader(request);
        int code = in.s2();
        requests.add(code);
        Writer out = new Writer();
        switch (code) {
            case 1500:
                out.s2(1500).str("").b(3)
                        .str("001").str("2024001").str("0").str("3600000")
                        .str("010").str("2024002").str("0").str("600000")
                        .str("200").str("").str("0").str("0")
                        .b(2).str2("N1#开奖公告").str2("N2#兑奖公告");
                return out.bytes();
            case 1505: {
                in.str();
                String name = in.str();
                in.str(); in.b(); in.str(); in.str(); in.str(); in.str(); in.str();
                if (!walletSession.equals(in.str())) {
                    return error(101, "登录状态异常");
                }
                token = "LT-" + name;
                byte[] login = new Writer().s2(0).str(token).str(name).str(name).b(1).bytes();
                return out.s2(2000).b(0).i4(login.length - 4).raw(login).s2(0).bytes();
            }
            case 1520: {
                if (token == null) {
                    return error(101, "请先登录");
                }
                in.str(); in.str();
                String type = in.str();
                String lotteryId = in.str();
                String issue = in.str();
                in.str();
                int count = in.s2();
                String cost = in.str();
                String numbers = in.str4();
                String scheme = "S" + (bets.size() + 1);
                bets.add(new String[] {lotteryId, issue, scheme, cost, numbers, type, String.valueOf(count)});
                return out.s2(1520).str(scheme).bytes();
            }
            case 1314: {
                in.str();
                if (token == null || !token.equals(in.str())) {
                    return error(101, "请先登录");
                }
                out.s2(1314).str("").str("").s2(bets.isEmpty() ? 0 : 1).s2(1).b(bets.size());
                for (String[] bet : bets) {
                    out.str("1").b(Integer.parseInt(bet[0])).str(bet[1]).str(bet[2]).str("1700000000000")
                            .str("0").str("").b(0).str("0").str4(bet[3]);
                }
                return out.bytes();
            }
            case 1302:
                return out.s2(1302).str("").b(2).str("001").str("2024001").str("1700000000000").str("01,02,03,04,05,06#07")
                        .str("010").str("2024002").str("1700000000000").str("1,2,3").bytes();
            case 1350:
                return out.s2(1350).str("20240101").str("让球胜平负#全场比分#总进球数").str("20240101:3").b(1).b(0).bytes();
            case 1351: {
                in.str(); in.str(); in.str(); in.str();
                String issue = in.str();
                out.s2(1351).s2(0).str(issue).str("0").s2(3).s2(1);
                String logo = "http://127.0.0.1:" + http.getAddress().getPort() + logoPath;
                for (String[] match : new String[][] {{"001", "主队A", "客队A"}, {"002", "主队B", "客队B"}, {"003", "主队C", "客队C"}}) {
                    out.str(match[0]).str("联赛").str(logo).str(match[1]).str(match[2]).str("-1")
                            .str(String.valueOf(System.currentTimeMillis() + 3600000L)).str2("1.50#3.20#4.10").str2("1.50#3.20#4.10");
                }
                return out.bytes();
            }
            case 1402:
                in.str(); String serial = in.str();
                String ids = in.str2();
                out.s2(2000).str(serial).s2(ids.split("#").length);
                for (String id : ids.split("#")) {
                    out.str(id).str("公告" + id).str("2024-01-01").str2("{\"url\":\"http://127.0.0.1/notice/" + id + "\"}");
                }
                return out.bytes();
            default:
                return error(1, "未知请求");
        }
    }

    static byte[] error(int code, String message) {
        return new Writer().s2(3000).b(0).b(code).str(message).bytes();
    }

    static class Writer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer raw(byte[] bytes) {
            out.writeBytes(bytes);
            return this;
        }

        Writer b(int v) {
            return raw(LotteryUtil.encodeByte(v));
        }

        Writer s2(int v) {
            return raw(LotteryUtil.encodeShort(v));
        }

        Writer i4(int v) {
            return raw(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
        }

        Writer str(String s) {
            return raw(LotteryUtil.encodeStringWithByteLength(s));
        }

        Writer str2(String s) {
            return raw(LotteryUtil.encodeStringWithShortLength(s));
        }

        Writer str4(String s) {
            return raw(LotteryUtil.encodeStringWithIntLength(s));
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    static class Reader {
        final byte[] data;
        int at;

        Reader(byte[] data) {
            this.data = data;
        }

        int b() {
            return LotteryUtil.readByte(data, at++);
        }

        int s2() {
            at += 2;
            return LotteryUtil.readShort(data, at - 2);
        }

        String text(int length) {
            at += length;
            return new String(data, at - length, length, StandardCharsets.UTF_8);
        }

        String str() {
            return text(b());
        }

        String str2() {
            return text(s2());
        }

        String str4() {
            at += 4;
            return text(LotteryUtil.readInt(data, at - 4));
        }
    }
}
