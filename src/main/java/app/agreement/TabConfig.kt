/*
 * Lazily created singleton that holds tab configuration read from ConfigManager tag configs
 * ("express", "tabfour" and "tabtwo"). The express config lives in LiveData, and each section's
 * item list is built on demand from it. refreshFlags marks sections as stale. Loaders and
 * notifyBundleUpdate set a flag to true, and the matching getter then rebuilds its list and sets
 * the flag back to false. TagLoader orders the first section's tags from a saved ordering or from
 * the first group. A remote config request removes ignored tags from the express config and
 * triggers a reload.
 */
package app.agreement

import androidx.lifecycle.MutableLiveData
import app.account.AccountUtils
import app.bundle.LauncherManager
import app.bundle.upgrade.ConfigManager
import app.bundle.upgrade.UpgradeStateEvent
import app.common.PreferenceHelper
import app.config2.AppManager
import app.http.HttpResponse
import app.net.MtsRequestCallback
import app.http.HttpClient
import app.util2.StringUtils2
import business.marketing.model.BusinessActivityGroup
import business.marketing.model.BusinessElement
import business.marketing.model.BusinessEntry
import business.marketing.model.BusinessItem
import business.marketing.model.JsonBusinessEntry
import com.avos.avoscloud.AVAnalytics
import com.fenvetix.android.net.MTSResponse
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class TabConfig private constructor() {
    private var tabTwoConfig: JSONObject? = null
    private var tabFourConfig: JSONObject? = null
    /**
     * Vector, so each single add or clear is synchronized, but the clear-and-refill sequence in
     * the getters is not atomic.
     */
    val zhangGuiList = Vector<BusinessElement>()
    val woDeList = Vector<BusinessItem>()
    val shengHuoList = Vector<BusinessItem>()
    /**
     * Holds the express tag config. It is edited in place and then reposted so that observers see
     * the changes.
     */
    @JvmField val expressData: MutableLiveData<JSONObject> = MutableLiveData<JSONObject>()
    /**
     * Tag ids that fetchTagConfig removed from the express config, as last received.
     */
    @JvmField val ignoredKeys = MutableLiveData<List<String>>()

    companion object {
        // Double-checked creation: the volatile field plus the class lock ensure only one
        // TabConfig is built.
        @Volatile
        internal var instance: TabConfig? = null
            get() = field ?: synchronized(TabConfig::class.java) {
                field ?: TabConfig().also {
                    field = it
                }
            }

        fun getInstance(): TabConfig {
            // The getter never returns null, so this !! cannot throw.
            return instance!!
        }
    }

    /**
     * Keys are zhangGuiData, woDeData, shengHuoData and moreData. true means the next getter for
     * that section rebuilds its list.
     */
    @JvmField val refreshFlags = ConcurrentHashMap<String, Boolean>()
    val zhangGuiSection: TagLoader?
    val woDeSection: WoDeSection
    val shengHuoSection: ShengHuoSection

    /**
     * zhangGuiSection is still unassigned while initConfig runs here, so its fetch is skipped and
     * TagLoader's own init does the first fetch. The flags are set back to false afterwards, but
     * the lists are still empty, so the first getter call builds them anyway.
     */
    init {
        initConfig(true)
        loadWoDeConfig()
        loadShengHuoConfig()

        zhangGuiSection = TagLoader()
        woDeSection = WoDeSection()
        shengHuoSection = ShengHuoSection()

        refreshFlags["zhangGuiData"] = false
        refreshFlags["woDeData"] = false
        refreshFlags["shengHuoData"] = false
        refreshFlags["moreData"] = false
    }

    /**
     * Reloads the config when it is absent or stale, then returns the cached list only if it is
     * non-empty and not stale. For example, if notifyBundleUpdate set woDeData to true, the getter
     * reloads, clears the list, resets the flag and rebuilds from "list".
     */
    val woDeItems: Vector<BusinessItem>
        get() {
            if (tabFourConfig == null) {
                loadWoDeConfig()
            } else if (refreshFlags["woDeData"] == true) {
                loadWoDeConfig()
            }
            if (woDeList.size != 0 && refreshFlags["woDeData"] == false) {
                return woDeList
            }
            woDeList.clear()
            refreshFlags["woDeData"] = false
            // loadWoDeConfig always assigns at least an empty JSONObject, so the !! holds. A
            // missing "list" returns the list empty.
            val items = tabFourConfig!!.optJSONArray("list") ?: return woDeList
            for (i in 0 until items.length()) {
                woDeList.add(BusinessItem(items.optJSONObject(i)))
            }
            return woDeList
        }

    /**
     * Result layout: the top tags, then placeholderTag, then the more tags. With six configured
     * ids, indices 0-3 are top tags, index 4 is the placeholder and indices 5-6 are the more tags.
     */
    val zhangGuiItems: Vector<BusinessElement>
        get() {
            val section = zhangGuiSection!!
            if (zhangGuiList.size != 0 && refreshFlags["zhangGuiData"] == false) {
                return zhangGuiList
            }
            zhangGuiList.clear()
            refreshFlags["zhangGuiData"] = false
            section.loadTags()
            zhangGuiList.addAll(section.topTags)
            zhangGuiList.add(section.placeholderTag)
            zhangGuiList.addAll(zhangGuiList.size, section.moreTags)
            return zhangGuiList
        }

    /**
     * A persisted flag. markBundleUpdated sets it, and notifyBundleUpdate clears it.
     */
    var isBundleUpdated: Boolean
        get() = PreferenceHelper.getInstance().preferences.getBoolean("bundle_update_flag", false)
        set(value) {
            PreferenceHelper.getInstance().editor.putBoolean("bundle_update_flag", value)
            PreferenceHelper.getInstance().commit()
        }

    fun markBundleUpdated() {
        val helper = PreferenceHelper.getInstance()
        helper.editor.putBoolean("bundle_update_flag", true)
        helper.commit()
    }

    /**
     * Clears the persisted flag, marks every section stale and the launcher config stale, updates
     * the sub-version and records it in the analytics custom info, then posts the message.
     */
    fun notifyBundleUpdate(message: String) {
        val helper = PreferenceHelper.getInstance()
        helper.editor.putBoolean("bundle_update_flag", false)
        helper.commit()

        // Writing values while iterating the keys of a ConcurrentHashMap does not throw, because
        // its iterators are weakly consistent.
        for (key in refreshFlags.keys) {
            refreshFlags[key] = true
        }

        LauncherManager.getInstance().configStale = true

        AccountUtils.updateSubVersion(false)
        val subVersion = AccountUtils.getSubVersion()

        val customInfo = AVAnalytics.getCustomInfo()
        customInfo?.put("LKL_BUNDLE_VER", subVersion)

        val event = UpgradeStateEvent()
        event.message = message
        // Posted as a sticky event, so subscribers that register later still receive the last
        // message.
        EventBus.getDefault().postSticky(event)
    }

    /**
     * Sets the stale flag so the next woDeItems call rebuilds. A missing config becomes an empty
     * object.
     */
    fun loadWoDeConfig() {
        refreshFlags["woDeData"] = true
        val tagConfig = ConfigManager.getInstance().getTagConfig("tabfour")
        tabFourConfig = tagConfig?.optJSONObject("config") ?: JSONObject()
    }

    /**
     * Uses the same reload rule as woDeItems but never resets the flag, so a later woDeItems call
     * still rebuilds.
     */
    fun getTabFourConfig(): JSONObject? {
        if (tabFourConfig == null) {
            loadWoDeConfig()
        } else {
            if (refreshFlags["woDeData"] == true) {
                loadWoDeConfig()
            }
        }
        return tabFourConfig
    }

    val shengHuoItems: Vector<BusinessItem>
        get() {
            if (tabTwoConfig == null) {
                loadShengHuoConfig()
            } else if (refreshFlags["shengHuoData"] == true) {
                loadShengHuoConfig()
            }
            if (shengHuoList.size != 0 && refreshFlags["shengHuoData"] == false) {
                return shengHuoList
            }
            shengHuoList.clear()
            refreshFlags["shengHuoData"] = false
            val items = tabTwoConfig!!.optJSONArray("list") ?: return shengHuoList
            for (i in 0 until items.length()) {
                shengHuoList.add(BusinessItem(items.optJSONObject(i)))
            }
            return shengHuoList
        }

    fun loadShengHuoConfig() {
        refreshFlags["shengHuoData"] = true
        val tagConfig = ConfigManager.getInstance().getTagConfig("tabtwo")
        tabTwoConfig = tagConfig?.optJSONObject("config") ?: JSONObject()
    }

    /**
     * A first launch skips the rtc injection. Every call marks zhangGuiData stale.
     */
    fun initConfig(firstLaunch: Boolean) {
        refreshFlags["zhangGuiData"] = true
        expressData.setValue(ConfigManager.getInstance().getTagConfig("express"))

        // 添加视频通话入口
        if (!firstLaunch) {
            if (AppManager.getInstance().isLockEnabled()) {
                try {
                    // Adds an "rtc" entry to config and appends "rtc" to the tags of group index
                    // 2. If config is missing, or there are fewer than three groups, a
                    // JSONException is thrown and caught below; in the second case the config
                    // entry is already in place when it is thrown.
                    expressData.getValue()?.getJSONObject("config")?.putOpt(
                        "rtc",
                        JSONObject("{\"tag\":\"rtc\", \"icon\":\"rtc.png\",\"title\":\"视频通话\"}")
                    )
                    (expressData.getValue()?.optJSONArray("group")?.get(2) as JSONObject?)
                        ?.optJSONArray("tags")?.put("rtc")

                    refreshFlags["zhangGuiData"] = true
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Reposts the same, mutated object, so observers are notified of the in-place edits.
        expressData.postValue(expressData.getValue())

        // Null while the constructor's own call is running.
        zhangGuiSection?.fetchTagConfig()
    }

    inner class TagLoader {
        init {
            fetchTagConfig()
        }

        val topTags = Vector<JsonBusinessEntry>()
        val moreTags = Vector<BusinessEntry>()
        /**
         * Preference key for the order written by saveTags.
         */
        val cacheKey = "ZhangGuiBottomTags"
        val placeholderTag = BusinessActivityGroup()

        fun loadTags() {
            topTags.clear()
            moreTags.clear()

            val configJson = expressData.getValue()?.optJSONObject("config")
            // Source order: the saved array if it parses, otherwise the tags of the first group,
            // otherwise empty.
            val dataArray = PreferenceHelper.getInstance().getString(cacheKey)
                ?.let {
                    try {
                        JSONArray(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                ?: run {
                    expressData.getValue()?.optJSONArray("group")?.optJSONObject(0)
                        ?.optJSONArray("tags") ?: JSONArray()
                }

            for (i in 0 until dataArray.length()) {
                // Array elements are turned into strings, so numeric ids still match config keys.
                val tagId = dataArray[i].toString()

                val tagJson = configJson?.optJSONObject(tagId)

                if (tagJson != null) {
                    // i counts positions in the order, not tags found. If the id at position 1 has
                    // no config, only three top tags result.
                    if (i < 4) {
                        JsonBusinessEntry(tagJson, tagId).also {
                            topTags.add(it)
                        }
                    } else {
                        BusinessEntry(tagJson, tagId).also {
                            moreTags.add(it)
                        }
                    }
                }
            }
        }

        /**
         * Asks for the "IgnoreBusinessA" parameter with no progress dialog and no retry.
         */
        fun fetchTagConfig() {
            val params = StringUtils2.createParams(null, "ConfigKey", "IgnoreBusinessA")
            HttpClient.createRequest("common/queryConfigParameter.do")
                .setParams(params)
                .setCallback(object : MtsRequestCallback() {
                    override fun isShowDialog() = false
                    override fun isRetryEnabled() = false

                    override fun onResponseHook(response: MTSResponse, original: HttpResponse) {
                        val configValue = response.data?.optString("ConfigValue")
                        // A missing or blank value leaves everything unchanged.
                        if (configValue.isNullOrBlank()) {
                            return
                        }
                        // "a,b" becomes ["a","b"]. There is no trimming, so "a, b" yields " b",
                        // which would not match a config key.
                        val newTags = configValue.split(",")
                        // Lists are compared by content, so ignoredKeys is posted only when the
                        // set of ids changes.
                        if (newTags != ignoredKeys.getValue()) {
                            ignoredKeys.postValue(newTags)
                        }
                        var updated = false
                        expressData.getValue()?.optJSONObject("config")?.let {
                            newTags.forEach { newTag ->
                                if (it.remove(newTag) != null) {
                                    updated = true
                                }
                            }
                        }
                        // The tags are reloaded and reposted only if at least one entry was
                        // actually removed.
                        if (updated) {
                            refreshFlags["zhangGuiData"] = true
                            loadTags()
                            expressData.postValue(expressData.getValue())
                        }
                    }
                })
                .execute()
        }

        /**
         * Saves the top ids and then the more ids, without the placeholder. loadTags reads them
         * back, so the first four positions become top tags again.
         */
        fun saveTags() {
            val tagIds = ArrayList<String>()
            tagIds.addAll(topTags.map(JsonBusinessEntry::getId))
            tagIds.addAll(moreTags.map(BusinessEntry::getId))
            PreferenceHelper.getInstance().putString(cacheKey, JSONArray(tagIds).toString())
        }
    }

    inner class WoDeSection
    inner class ShengHuoSection
}
