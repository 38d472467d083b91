/*
 * Hosts a Cordova web view for third-party pages and gates plugin calls through a per-host
 * whitelist. loadUrlFromIntent loads the page from a url or raw content extra, then reads the
 * pluginfilter tag config into whitelistState. On every onPageStarted message, loadWhiteList
 * rebuilds an AccessPolicy from the rules whose hosts match the new page host. hookExecutePlugin
 * messages are then checked against that policy, while URL overrides, titles and back navigation
 * are handled in onMessage and in the web view subclass.
 */
package com.fenvetix.android.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;

import app.bundle.upgrade.ConfigManager;
import f.k.b.g.access.config.AccessPolicy;
import f.k.b.g.access.config.ListKind;
import f.k.b.g.access.config.ListRule;
import f.k.b.g.access.config.PolicyHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于加载第三方网页的Activity，增加了whitelist机制。
 */
public class ThirdPartyWebActivity extends BaseSTActivity {

    /**
     * Shared whitelist state: the enabled flag, the raw JSON config, the host the policy was built
     * for, and the current policy. It is created only in loadUrlFromIntent and is read by
     * onMessage and loadWhiteList.
     */
    public PolicyHolder whitelistState;

    @Override
    public void loadUrlFromIntent(Intent intent) {
        loadUrl(intent);
        // 关于whitelist机制的初始化信息
        whitelistState = new PolicyHolder();
        // Always enabled here, so any plugin call is refused until loadWhiteList has built a
        // policy.
        whitelistState.enabled = true;
        whitelistState.json = ConfigManager.getInstance().getTagConfig(
                "pluginfilter");
    }

    public final void loadUrl(Intent intent) {
        if (intent != null && intent.hasExtra("url")) {
            loadUrl(intent.getStringExtra("url"));
        } else if (intent != null && intent.hasExtra("content")) {
            String content = intent.getStringExtra("content");
            String baseUrl = "http://";
            if (intent.hasExtra("base_url")) {
                baseUrl = intent.getStringExtra("base_url");
            }
            appView.getView().loadDataWithBaseURL(baseUrl, content, "text/html",
                    "UTF-8", null);
        }
    }

    @Override
    public CordovaWebView makeWebView() {
        // Back navigation walks the web history first and closes the activity only when no history
        // is left, returning true in that case.
        return new CordovaWebViewImpl(makeWebViewEngine()) {
            @Override
            public boolean goBack() {
                if (super.canGoBack()) {
                    return super.goBack();
                }
                ThirdPartyWebActivity.this.finish();
                return true;
            }
        };
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("shouldOverrideUrlLoading".equals(id)) {
            String url = (String) data;
            if (url.startsWith("koala://pay")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                appView.loadUrlIntoView(url, false);
            }
            return true;
        } else if ("onReceivedTitle".equals(id)) {
            String title = (String) data;
            getToolbar().setTitle(title);
            return null;
        } else if ("onPageStarted".equals(id)) {
            // There is no return here, so this message also passes through the plugin check below
            // and then reaches super.onMessage.
            loadWhiteList((String) data);
        }
        if ("hookExecutePlugin".equals(id)) {
            String url = (String) data;
            if (url.contains("://")) {
                String[] info = url.split("://");
                String serviceName = "";
                String actionName = "";
                if (info.length > 0) {
                    serviceName = info[0];
                }
                if (info.length > 1) {
                    actionName = info[1];
                }
                boolean can = true;
                if (whitelistState.enabled) {
                    can = whitelistState.policy != null && whitelistState.policy.isAllowed(serviceName,
                            actionName);
                }
                // The result is inverted: true is returned when the policy rejects the call or
                // when no policy exists yet.
                return !can;
            }
        }
        return super.onMessage(id, data);
    }

    // 页面域名变化时，根据配置重新生成当前域名可用的插件白名单
    private void loadWhiteList(String url) {
        PolicyHolder holder = whitelistState;
        if (!holder.enabled) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            // The policy is rebuilt only when the host changes; a null host or the same host keeps
            // the current policy.
            if (host == null || host.equals(holder.host)) {
                return;
            }
            holder.host = host;
        }
        JSONObject json = holder.json;
        JSONArray array = null;
        if (json != null) {
            try {
                array = json.optJSONArray(ListKind.whiteList.name());
            } catch (Exception e) {
            }
        }
        List<ListRule> rules = null;
        if (array != null) {
            rules = new ArrayList<>();
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        ListRule rule = new ListRule();
                        // Brackets and quotes are stripped, so a hosts value like
                        // ["a.com","*.b.com"] becomes a.com,*.b.com, which is later split on
                        // commas.
                        rule.host = item.optString(ListKind.hosts.name()).replace("[", "")
                                .replace("]", "").replaceAll("\"", "").replaceAll("\"", "");
                        String allow = item.optString(ListKind.allow.name());
                        // A quoted wildcard "*" is reduced to a bare *, the same reduction applied
                        // to deny below.
                        if (allow.equals("\"*\"")) {
                            allow = "*";
                        }
                        rule.allowJson = allow;
                        String deny = item.optString(ListKind.deind.name());
                        if (deny.equals("\"*\"")) {
                            deny = "*";
                        }
                        rule.denyJson = deny;
                        rules.add(rule);
                    }
                }
            } catch (Exception e) {
            }
        }
        // When the config has no whiteList array, the earlier policy (if any) stays in place,
        // although holder.host has already been set to the new host.
        if (rules == null) {
            return;
        }
        holder.policy = new AccessPolicy(rules, holder.host);
        AccessPolicy policy = holder.policy;
        // 由当前域名生成匹配规则，每一级域名都可用*通配
        int colon = policy.origin.indexOf(":");
        String[] parts = (colon != -1 ? policy.origin.substring(0, colon) : policy.origin).split("\\.");
        String hostPattern = "";
        if (parts != null) {
            int length = parts.length;
            for (int i = 0; i < length; i++) {
                if (i != length - 1) {
                    hostPattern = hostPattern + "(" + parts[i] + "|\\*?)\\.";
                } else {
                    hostPattern = hostPattern + "(" + parts[i] + "|\\*?)";
                }
            }
        }
        // A rule entry matches when it is empty, a lone *, or label by label equal to the host
        // with * allowed in any label. For example, *.b.com and a.*.com match a.b.com, but b.com
        // does not because it has one label too few.
        String pattern = "\\*?|(" + hostPattern + ")";
        int size = policy.rules.size();
        for (int i = 0; i < size; i++) {
            ListRule rule = policy.rules.get(i);
            String hosts = rule.host;
            if (hosts != null) {
                String[] hostList = hosts.split(",");
                int length = hostList.length;
                for (int j = 0; j < length; j++) {
                    try {
                        String entry = hostList[j];
                        if (entry != null && entry.matches(pattern)) {
                            // The first matching entry adds the rule once and stops checking that
                            // rule's other entries.
                            policy.pendingRules.add(rule);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Allow rules are loaded before deny rules, and afterwards both intermediate rule lists
        // are dropped from the policy.
        policy.loadRules(ListKind.allow.name());
        policy.loadRules(ListKind.deind.name());
        policy.rules = null;
        policy.pendingRules = null;
    }

    @Override
    public void onToolbarItemClick(int index, View view) {
        if (index == 0) {
            // Toolbar item 0 acts as back, which through the goBack override finishes the activity
            // once the history is empty.
            appView.goBack();
        } else {
            super.onToolbarItemClick(index, view);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only reloads the page; whitelistState is kept and is rebuilt by the next
        // onPageStarted only if the host differs.
        loadUrl(intent);
    }
}
