/*
 * Counts user-experience statistics. Callers pass the int code of an EventCode or ActionCode
 * constant to report, which forwards it to StatCounter.incrementCount only while the
 * user_experience flag in MainPrefs is on. The enums only map names to numbers and are never
 * consulted at report time, so any int, listed or not, is accepted. The flag is read from
 * preferences on the first report and cached in a static Boolean, and every later call reuses that
 * first answer.
 */
package com.lanvivo.mobilesafe.opti.stat.experience;

import android.content.Context;

import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.util.StatCounter;

public class ExperienceReporter {

    /**
     * Codes for user actions; each constant carries a fixed int, and passing it to report bumps
     * the counter for that int once per call. Codes are grouped by thousands but are not kept in
     * declaration order, so ordinal() cannot stand in for code.
     */
    public enum EventCode {
        FILEREC_START_SCAN(1001), // 开始扫描
        FILEREC_START_RESTORE(1002), // 开始恢复
        CLEAN_MASTER_MAIN(1001), // 进入清理大师首页
        CLEAN_MASTER_MAIN_ICON(1002), // 点击桌面图标进入清理大师首页
        CLEAN_MASTER_MAIN_SHORTCUT(1003), // 点击快捷方式进入清理大师首页
        CLEAN_CARD_DANGER_MEMORY(1005), // 点击内存不足清理风险行
        CLEAN_CARD_DANGER_MEMORY_CLEAR(1006), // 点击内存危险清理按钮
        CLEAN_CARD_DANGER_SYSTEM(1007), // 点击系统空间不足风险行
        CLEAN_CARD_DANGER_SYSTEM_UNINSTALL(1008), // 点击系统空间不足风险行-卸载
        CLEAN_CARD_DANGER_MEMORY_IGNORE(1009), // 点击内存不足风险行-忽略
        CLEAN_CARD_DANGER_STORAGE(1010), // 点击储存卡空间不足风险行
        CLEAN_CARD_DANGER_STORAGE_CLEAR(1011), // 点击储存卡空间不足风险行-清理
        CLEAN_CARD_DANGER_STORAGE_IGNORE(1012), // 点击储存卡空间不足风险行-忽略
        CLEAN_CARD_STORAGE_INFORMATION(1013), // 卡片 - 点击存储
        CLEAN_CARD_MEMORY_INFORMATION(1014), // 卡片 - 点击内存
        CLEAN_CARD_SCAN(1015), // 卡片 - 点击扫描按钮
        CLEAN_CARD_SCAN_STOP(1016), // 卡片 - 扫描时点击停止
        CLEAN_CARD_SCAN_MEMORY(1017), // 卡片 - 扫描完成后点击释放
        CLEAN_CARD_SCAN_TRASH(1018), // 卡片 - 扫描完成后点击详情
        CLEAN_CARD_SCAN_CLEAR(1019), // 卡片 - 扫描完成后点击清理
        CLEAN_CARD_MORE_RUNNING_PRE(1020), // 快捷方式 - 替换 “预加载” 项
        CLEAN_CARD_MORE_RUNNING_PRE_ENTER(1021), // 快捷方式 - 替换 “预加载” 项 点击进入
        CLEAN_CARD_MORE_UNOFTEN(1022), // 快捷方式 - 替换 “不常用” 项
        CLEAN_CARD_MORE_UNOFTEN_ENTER(1023), // 快捷方式 - 替换 “不常用” 项 点击进入
        CLEAN_CARD_PRIVACY(1024), // 卡片 - 点击隐私信息
        CLEAN_CARD_PRIVACY_ENTER(1025), // 卡片 - 点击隐私信息 进入隐私界面

        CLEAN_MASTER_MAIN_STOP(2001), // 清理大师首页停止按钮
        CLEAN_MASTER_MAIN_ONEKEY_CLEAR(2002), // 清理大师首页一键清理按钮
        CLEAN_MASTER_MAIN_DETAIL(2003), // 清理大师首页清理详情按钮
        CLEAN_MASTER_MAIN_REFRESH(2004), // 清理大师首页重新扫描按钮
        CLEAN_MASTER_MAIN_FINISH(2005), // 清理大师首页完成按钮
        CLEAN_MASTER_MAIN_SHARE(2006), // 清理大师首页分享按钮
        CLEAN_MASTER_MAIN_SYSTEM_SPACE_LACK(2007), // 清理大师首页系统剩余空间风险事项
        CLEAN_MASTER_MAIN_SYSTEM_SPACE_LACK_OPEN(2008), // 清理大师首页系统剩余空间风险事项——点击一键清理
        CLEAN_MASTER_MAIN_MEMORY_LACK_AUTORUN(2009), // 清理大师首页内存危险风险事项——点击禁止自启
        CLEAN_MASTER_MAIN_MEMORY_LACK_SPEEDUP(2010), // 清理大师首页内存危险风险事项——点击加速按钮
        CLEAN_MASTER_MAIN_MEMORY_LACK_STOP_SYSTEM_APP(2011), // 清理大师首页内存危险风险事项——点击停止系统应用
        CLEAN_MASTER_MAIN_MEMORY_LACK_UNINSTALL_APP(2012), // 清理大师首页内存危险风险事项——点击卸载
        CLEAN_MASTER_MAIN_STORAGE_SPACE_LACK(2013), // 清理大师首页存储卡空间不足风险事项
        CLEAN_MASTER_MAIN_STORAGE_SPACE_LACK_OPEN(2014), // 清理大师首页存储卡空间不足风险事项——点击清理
        CLEAN_MASTER_MAIN_ONEKEY_CLEAR_OPERATE(2015), // 清理大师首页一键清理页面操作
        CLEAN_MASTER_MAIN_BIGFILE_OPERATE(2016), // 清理大师首页大文件清理页面操作
        CLEAN_FUNCTION_MEMORY(2017),
        CLEAN_FUNCTION_TRASH(2018),
        CLEAN_FUNCTION_AUTORUN(2019),
        CLEAN_FUNCTION_UNINSTALL(2020),
        CLEAN_FUNCTION_GAME(2021),
        CLEAN_FUNCTION_PRIVACY(2022),

        CLEAN_MASTER_MAIN_DEPTH_CLEAR(3001), // 垃圾清理首页深度清理按钮
        CLEAN_MASTER_DEPTH_DIAL_TRASH(3002), // 垃圾清理首页垃圾扫描拨号盘
        CLEAN_MASTER_DEPTH_DIAL_PROCESS(3003), // 垃圾清理首页进程管理拨号盘
        CLEAN_MASTER_DEPTH_AUTORUN(3004), // 垃圾清理首页禁止自启管理
        CLEAN_MASTER_DEPTH_UNINSTALLED(3005), // 垃圾清理首页卸载应用
        CLEAN_MASTER_DEPTH_PRICACY_CLEAR(3006), // 垃圾清理首页进入隐私清理界面
        CLEAN_MASTER_DEPTH_PRICACY_CLEAR_ONEKEY(3007), // 隐私清理界面一键清理点击
        CLEAN_MASTER_DISK_ANALYSIS_APP_CACHE(3008), // 磁盘分析应用缓存
        CLEAN_MASTER_DISK_ANALYSIS_PIC_MGR(3009), // 磁盘分析逐个清理图片
        CLEAN_MASTER_DISK_ANALYSIS_APP_UNINSTALL(3010), // 磁盘分析卸载应用
        CLEAN_MASTER_DISK_ANALYSIS_SYSTEM_CLEAR(3011), // 磁盘分析系统空间一键清理
        CLEAN_MASTER_AUTORUN_DISABLE(3012), // 首页清理完成后自启管理
        CLEAN_MASTER_APP_UNINSTALL_BTN_(3013), // 首页不常用卸载
        CLEAN_MASTER_NOTIF_SYSTEM_SPACE_LACK(3014), // 系统空间不足状态栏事项点击
        CLEAN_MASTER_NOTIF_SYSTEM_SPACE_LACK_OPEN(3015), // 系统空间不足状态栏一键清理
        CLEAN_MASTER_NOTIF_STORAGE_SPACE_LACK(3016), // 卡空间不足状态栏事项点击
        CLEAN_MASTER_NOTIF_STORAGE_SPACE_LACK_OPEN(3017), // 卡空间不足状态栏一键清理
        CLEAN_MASTER_NOTIF_NEW_APP_DISABLE(3018), // 首页状态栏系统应用禁止自启
        CLEAN_MASTER_NOTIF_NEW_APP_DISABLE_OPEN(3019), // 首页状态栏系统应用禁止自启一键开启
        /**
         * 3020 is not used here; ActionCode holds it for the notification trash switch, so the two
         * enums together cover 3018 to 3026 without overlap.
         */
        CLEAN_MASTER_NOTIF_TRASH(3021), // 首页状态栏垃圾扫描
        CLEAN_MASTER_NOTIF_TRASH_OPEN(3022), // 首页状态栏一键清理
        CLEAN_MASTER_NOTIF_UNINSTALL(3023), // 首页状态栏卸载常用应用
        CLEAN_MASTER_NOTIF_UNINSTALL_OPEN(3024), // 首页状态栏卸载常用一键卸载
        CLEAN_MASTER_NOTIF_UNOFTEN(3025), // 首页状态栏不常用应用
        CLEAN_MASTER_NOTIF_UNOFTEN_OPEN(3026), // 首页状态栏不常用一键卸载
        CLEAN_MASTER_SHOW_UNUSED_APP_TAB(3201), // 不常用应用tab显示
        CLEAN_MASTER_UNUSED_TAB_UNINSTALL_COUT(3202), // 不常用应用卸载次数
        CLEAN_MASTER_NORMAL_TAB_UNINSTALL_COUT(3203), // 常用应用卸载次数

        /**
         * Each of three recommended apps gets show, install and ignore in that order, so each
         * app's codes are three consecutive numbers starting at 3204, 3207 and 3210.
         */
        CLEAN_RECOMMENDED_360BROWSER_SHOW(3204),
        CLEAN_RECOMMENDED_360BROWSER_INSTALL(3205),
        CLEAN_RECOMMENDED_360BROWSER_IGNORE(3206),
        CLEAN_RECOMMENDED_360VIDEO_SHOW(3207),
        CLEAN_RECOMMENDED_360VIDEO_INSTALL(3208),
        CLEAN_RECOMMENDED_360VIDEO_IGNORE(3209),
        CLEAN_RECOMMENDED_360ROOT_SHOW(3210),
        CLEAN_RECOMMENDED_360ROOT_INSTALL(3211),
        CLEAN_RECOMMENDED_360ROOT_IGNORE(3212),

        /**
         * These floating-window codes are declared out of numeric order: 3117 to 3128 first, then
         * 3102 to 3116, with 3130 placed between 3113 and 3114. 3101 lives in ActionCode, so find
         * a code by its value, not its position.
         */
        CLEAN_MASTER_FLOATWINDOW_SYSTEM_SPACE_LACK(3117), // 系统空间不足悬浮窗事项点击
        CLEAN_MASTER_FLOATWINDOW_SYSTEM_SPACE_LACK_OPEN(3118), // 系统空间不足悬浮窗一键清理
        CLEAN_MASTER_FLOATWINDOW_STORAGE_SPACE_LACK(3119), // 卡空间不足悬浮窗事项点击
        CLEAN_MASTER_FLOATWINDOW_STORAGE_SPACE_LACK_OPEN(3120), // 卡空间不足悬浮窗一键清理
        CLEAN_MASTER_FLOWTWINDOW_AUTORUN_INSTALL(3121), // 悬浮窗风险提醒 系统开机启动应用(无内容跳转)
        CLEAN_MASTER_FLOWTWINDOW_AUTORUN_INSTALL_OPEN(3122), // 悬浮窗风险提醒
                                                             // 系统开机启动应用一键禁止
        CLEAN_MASTER_FLOWTWINDOW_TRASH(3123), // 悬浮窗风险提醒 垃圾扫描(无内容跳转)
        CLEAN_MASTER_FLOWTWINDOW_TRASH_OPEN(3124), // 悬浮窗风险提醒 垃圾扫描一键清理
        CLEAN_MASTER_FLOWTWINDOW_UNINSTALL(3125), // 悬浮窗风险提醒 卸载软件(无内容跳转)
        CLEAN_MASTER_FLOWTWINDOW_UNINSTALL_OPEN(3126), // 悬浮窗风险提醒 卸载软件一键卸载
        CLEAN_MASTER_FLOWTWINDOW_UNOFTEN(3127), // 悬浮窗风险提醒 不常用应用(无内容跳转)
        CLEAN_MASTER_FLOWTWINDOW_UNOFTEN_OPEN(3128), // 悬浮窗风险提醒 不常用应用一键清理
        CLEAN_MASTER_FLOWTWINDOW_OPEN_BIGWINDOW(3102), // 悬浮窗打开大窗口
        CLEAN_MASTER_FLOWTWINDOW_GOTO_ACTIVITY(3103), // 点击球体跳转activity统计
        CLEAN_MASTER_FLOWTWINDOW_SPEED_CLICK(3104), // 悬浮窗-切换到加速界面
        CLEAN_MASTER_FLOWTWINDOW_TAB_CLEAR_CLICK(3105), // 悬浮窗 -垃圾清理tab 点击次数
        CLEAN_MASTER_FLOWTWINDOW_TAB_CLEAR_SCAN_CLICK(3106), // 深度清理tab页面-扫描
        CLEAN_MASTER_FLOWTWINDOW_TAB_CLEAR_SCAN_STOP_CLICK(3107), // 深度清理tab页面-停止扫描
        CLEAN_MASTER_FLOWTWINDOW_TAB_CLEAR_ONEKEY_CLICK(3108), // 深度清理tab页面-一键清理
        CLEAN_MASTER_FLOWTWINDOW_TAB_CLEAR_DETAIL_CLICK(3109), // 深度清理tab页面-详情查看
        CLEAN_MASTER_FLOWTWINDOW_SMALL_SPEED_AFTER_RED(3110), // 悬浮窗在红色模式下点击小球切换
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON(3111), // 悬浮窗常用功能
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_AUTORUN(3112), // 悬浮窗常用功能-禁止自启
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_UNINSTALL(3113), // 悬浮窗常用功能-应用卸载
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_UNINSTALL_SOFT(3130), // 悬浮窗常用功能-卸载360软件
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_PRIVACY(3114), // 悬浮窗常用功能-隐私清理
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_SPEED(3115), // 悬浮窗常用功能-一键加速
        CLEAN_MASTER_FLOWTWINDOW_TAB_COMMON_SCHEDULE(3116), // 悬浮窗常用功能-自动清理

        CLEAN_MASTER_WEIBOSHARE_SHARE_CARD_SHOW(3301), // 微博分享卡片显示
        CLEAN_MASTER_WEIBOSHARE_SHARE_CLICK(3302), // 微博分享卡片显示分享按钮点击
        CLEAN_MASTER_WEIBOSHARE_NOT_SHARE_CLICK(3303), // 微博分享卡片显示暂不分享点击

        /**
         * Update codes run 5001 to 5012 plus 5020; 5013 is taken by ActionCode's diff-update error
         * code.
         */
        CLEAN_MASTER_ALL_UPDATE_DIALOG_SHOW(5001), // 全量更新对话框显示
        CLEAN_MASTER_ALL_UPDATE_DIALOG_UPDATE(5002), // 全量更新对话框升级button点击统计
        CLEAN_MASTER_UPDATE_APK_DOWNLOAD_SUCCESS(5003), // 升级包下载成功次数
        CLEAN_MASTER_ALL_UPDATE_APK_SYSTEM_INSTALL_PAGE(5004),
        CLEAN_MASTER_DIFF_UPDATE_DIALOG_SHOW(5005),
        CLEAN_MASTER_DIFF_UPDATE_DIALOG_DIFF_UPDATE(5006),
        CLEAN_MASTER_DIFF_UPDATE_DIALOG_ALL_UPDATE(5007),
        CLEAN_MASTER_UPDATE_APK_DOWNLOAD_ERROR(5008), // 升级包下载失败次数
        CLEAN_MASTER_DIFF_UPDATE_APK_MERGE_ERROR(5009), // 差量包校验数据失败
        CLEAN_MASTER_DIFF_UPDATE_CHECK_ERROR(5010), // MobileSafe包完整性校验失败
        CLEAN_MASTER_DIFF_UPDATE_DATAFILE_ERROR(5011), // 打开DataFile失败
        CLEAN_MASTER_DIFF_UPDATE_APK_ERROR(5012), // 生成APK失败
        CLEAN_MASTER_DIFF_UPDATE_TO_FULL_UPDATE(5020), // 增量更新回退到完整包更新

        /**
         * The even codes 4102 and 4104 count speed-ups, while the matching odd codes 4101 and 4103
         * in ActionCode report whether each speed-up is enabled.
         */
        CLEAN_MASTER_SPEED_GAME_COUNT(4102),// 游戏全面加速多少次
        CLEAN_MASTER_SPEED_VIDEO_COUNT(4104),// 视频全面加速多少次

        /**
         * report passes only the code to StatCounter.incrementCount, with no duration or count
         * argument, so the seconds and counts named below cannot travel through report itself.
         */
        CLEAN_MASTER_MEMORY_FLOAT_MAX_SIZE(5101),// 悬浮球从内存满格开始持续历时，单位秒
        CLEAN_MASTER_MEMORY_FLOAT_AVG_SIZE(5102),// 悬浮球内存满格平均历时，单位秒
        CLEAN_MASTER_MEMORY_FLOAT_COUNT(5103),// 从满格到结束，悬浮球变化次数
        CLEAN_MASTER_MEMORY_SHORTCUT_MAX_SIZE(5104),// 快捷方式从内存满格开始持续历时，单位秒
        CLEAN_MASTER_MEMORY_SHORTCUT_AVG_SIZE(5105),// 快捷方式从内存满格开始，平均持续历时，单位秒
        CLEAN_MASTER_MEMORY_SHORTCUT_COUNT(5106),// 从满格到结束，快捷方式变化次数
        CLEAN_MASTER_MEMORY_MAIN_MAX_SIZE(5107),// 主界面从内存满格开始持续历时，单位秒
        CLEAN_MASTER_MEMORY_MAIN_AVG_SIZE(5108),// 主界面从内存满格开始，平均持续历时，单位秒
        CLEAN_MASTER_MEMORY_MAIN_COUNT(5109),// 从满格到结束，主界面变化次数
        CLEAN_MASTER_MEMORY_RATE_COUNT(5110);// 快捷方式，悬浮球，主界面后，点评我评价次数

        /**
         * Value handed to report; this number, not the constant's name or ordinal, is what reaches
         * StatCounter.
         */
        public final int code;

        private EventCode(int intCode) {
            code = intCode;
        }

    }

    /**
     * Codes for switch and setting states, reported through the same report method and counter as
     * EventCode. Their numbers sit in gaps EventCode leaves (3020, 3101, 4001 to 4007, 4101, 4103,
     * 5013), so no ActionCode value equals an EventCode value.
     */
    public enum ActionCode {
        // //////常用功能/////////////////
        CLEAN_MASTER_NOTIF_TRASH_SWTICH(3020), // 通知栏垃圾扫描开关上报
        CLEAN_MASTER_TIMING_PROCESS_CLEAR(4001), // 定时进程清理开关
        CLEAN_MASTER_TIMING_WIFI(4002), // 连接wifi自动清理进程开关上报
        CLEAN_MASTER_TIMING_AIRMODE(4003), // 定时打开飞行模式开关上报
        CLEAN_MASTER_TIMING_MUTE(4004), // 定时静音开关状态
        CLEAN_MASTER_SWITCH_INSTALL_AUTORUN(4005), // 开启新安装软件开机自启静默处理开关上报
        CLEAN_MASTER_SWITCH_INSTALL_APK_CLEAR(4006), // 开启新安装Apk静默清理开关上报
        CLEAN_MASTER_SWITCH_UNINSTALL_CLEAR(4007), // 卸载软件静默清理上报
        CLEAN_MASTER_SPEED_GAME_ENABLE(4101),// 是否开启游戏加速
        CLEAN_MASTER_SPEED_VIDEO_ENABLE(4103),// 是否开启视频加速
        //////悬浮窗功能上报/////////////////
        CLEAN_MASTER_FLOATWINDOW_SWITCH_STATE(3101), // 悬浮窗开关状态上报
        // 清理大师自更新上报
        CLEAN_MASTER_DIFF_UPDATE_ERROR_CODE(5013); // 差量更新上传失败的返回值

        public final int code;

        private ActionCode(int intCode) {
            code = intCode;
        }

    }

    /**
     * 调用该接口进行上报。
     * 
     * @param context
     *            Context
     * @param code
     *            要上报的事件Code
     */
    public static void report(Context context, int code) {
        // Checks the cached flag before each increment. When user_experience is off, nothing is
        // recorded and context goes unused.
        if (isEnabled()) {
            StatCounter.incrementCount(context, code);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls read the preference only once and every
     * thread sees the same cached Boolean.
     */
    private synchronized static boolean isEnabled() {
        // null means not yet loaded. Once set, enabled is never reset in this class, so changing
        // the preference later does not affect reports until the process restarts and the static
        // field starts out null again.
        if (null == enabled) {
            // A key that has never been written defaults to true. For example, with no
            // user_experience entry, enabled becomes TRUE and report increments the counter.
            enabled = MainPrefs.getBoolean("user_experience", true);
        }
        return enabled.booleanValue();

    }

    private static final String tag = ExperienceReporter.class.getSimpleName();
    /**
     * The boxed Boolean gives three states: null before the first isEnabled call, then TRUE or
     * FALSE for the rest of the process. Only isEnabled reads or writes it, and it does so under
     * the class lock.
     */
    private static Boolean enabled = null;

}
