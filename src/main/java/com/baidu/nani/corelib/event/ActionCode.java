/*
 * Defines the integer event codes and the string constants used with the event bus in this
 * package. Each int is an action value: a @Receiver method declares one, and DefaultMailQueue uses
 * it as the key that maps to that code's ActionWrap of listeners. Both ActionWrap's constructor
 * and DefaultMailQueue.register reject action 0, so every usable code here is nonzero, and two
 * codes with the same value would share one listener set. The nested Name and Comment classes hold
 * plain string constants grouped by topic; the dispatch classes in this package never read them,
 * so their only contract is their exact text.
 */
package com.baidu.nani.corelib.event;

/**
 * Codes are not declared in numeric order: 0x0077 comes before 0x0076, and 0x00b1 to 0x00b3 sit
 * between 0x00a3 and 0x00a4. Before adding a code, check the whole list for the value, not just
 * the neighbouring lines; the low block ends at 0x0017 and the next block starts at 0x0069.
 */
public class ActionCode {

    /**
     * Lowest code in use. The value 0 cannot serve as an action, because ActionWrap and
     * DefaultMailQueue.register both throw IllegalArgumentException for it.
     */
    public static final int ACTION_TEST = 0x0001;

    /**
     * Receivers are matched to a send only by this int, so reusing a value for a second meaning
     * would deliver each event to the other's receivers as well.
     */
    public static final int ACTION_NET_CHANGED = 0x0002;

    /**
     * None of these codes is a bit flag: DefaultMailQueue looks up its ActionWrap by the exact
     * value, so codes cannot be combined with bitwise OR to reach several receivers.
     */
    public static final int ACTION_BACKGROUND_CHANGE = 0x0003;

    public static final int ACTION_MUSIC_NOTIFY = 0x0004;

    /**
     * No constant here uses 0x0008, 0x000f or 0x0013. A new code may take one of these gaps, but
     * only after checking that no other code already holds it.
     */
    public static final int ACTION_LOAD_MORE_VIDEO = 0x0005;

    /**
     * more video loaded
     */
    public static final int ACTION_LOADED_MORE_VIDEO = 0x0006;

    /**
     * watching video index
     */
    public static final int ACTION_LAST_SHOW_VIDEO_INDEX = 0x0007;

    /**
     * 删除视频
     */
    public static final int ACTION_DELETE_VIDEO_INDEX = 0x0009;

    /**
     * close the local album
     */
    public static final int ACTION_CLOSE_ALBUM = 0x000a;

    /**
     * user logout
     */
    public static final int ACTION_LOGOUT = 0x000b;

    /**
     * avatar changed
     */
    public static final int ACTION_AVATAR_CHANGE = 0x000c;

    /**
     * user info changed
     */
    public static final int ACTION_INFO_CHANGE = 0x000d;

    /**
     * draft changed
     */
    public static final int ACTION_DRAFT_CHANGE = 0x000e;

    /**
     * has new message
     */
    public static final int ACTION_HAS_NEW_MSG = 0x0010;

    /**
     * to discover
     */
    public static final int ACTION_TO_DISCOVER = 0x0011;

    /**
     * draft num
     */
    public static final int ACTION_DRAFT_NUMBER = 0x0012;

    /**
     * draft changed by edit
     */
    public static final int ACTION_DRAFT_CHANGE_BY_EDIT = 0x0014;

    /**
     * praise color
     */
    public static final int ACTION_PRAISE = 0x0015;

    /**
     * Name holds three strings with the same share_global_ prefix: SHARE_GLOBAL_MEDIA,
     * SHARE_GLOBAL_LISTENER and SHARE_GLOBAL_PARAM.
     */
    public static final int ACTION_SHARE_GLOBAL = 0x0016;

    /**
     * HomePage Scroll Position
     */
    public static final int ACTION_HOME_PAGE_SCROLL = 0x0017;

    /**
     * 上传视频
     */
    public static final int ACTION_UPLOAD_VIEDO = 0x0069;

    /**
     * 开始上传视频
     */
    public static final int ACTION_START_UPLOAD_VIEDO = 0x006a;

    /**
     * 上传视频状态
     */
    public static final int ACTION_UPLOAD_VIDEO_RESULT = 0x006b;

    /**
     * 更新关注状态
     */
    public static final int ACTION_SYNC_FOLLOW_STATUS = 0x006c;

    /**
     * 发表评论成功
     */
    public static final int ACTION_PUBLISH_COMMENT_SUCCESS = 0x006d;

    /**
     * 删除评论成功
     */
    public static final int ACTION_DELETE_COMMENT_SUCCESS = 0x006e;

    /**
     * 评论页面状态
     */
    public static final int ACTION_COMMENT_STATUS = 0x006f;

    /**
     * 更新评论数
     */
    public static final int ACTION_UPDATE_COMMENT_NUM = 0x0070;

    /**
     * 登录成功
     */
    public static final int ACTION_LOGIN = 0x0071;

    /**
     * 切换隐私设置成功
     */
    public static final int ACTION_VIDEO_PRIVATE_CHANGE = 0x0072;

    /**
     * 跳转评论页面
     */
    public static final int ACTION_JUMP_COMMENT = 0x0073;

    /**
     * 视频已经播放
     */
    public static final int ACTION_VIDEO_PLAYED = 0x0074;

    /**
     * release player
     */
    public static final int ACTION_PLAYER_RELEASE = 0x0075;

    /**
     * player on other fragment
     */
    public static final int ACTION_ON_OTHER_FRAGMENT = 0x0077;

    /**
     * 播放器debug show
     */
    public static final int ACTION_VIDEO_PLAY_DEBUG = 0x0076;

    /**
     * 登录失败
     */
    public static final int ACTION_LOGIN_FAIL = 0x0078;

    /**
     * 发红包成功
     */
    public static final int ACTION_POST_RED_PACKET = 0x0079;

    /**
     * 保存视频到草稿
     */
    public static final int ACTION_SAVE_DRAFT_VIDEO = 0x007a;

    /**
     * 获取用户的现金账号
     */
    public static final int ACTION_GET_USER_CASH = 0x007b;

    /**
     * 获取用户发布数据
     */
    public static final int ACTION_GET_USER_POST_DATA = 0x007c;

    /**
     * 展示引导手势
     */
    public static final int ACTION_GESTURE_GUIDE = 0x007d;

    /**
     * 同步更改提示
     */
    public static final int ACTION_SYNC_RESPONSE = 0x007e;

    /**
     * 显示打赏引导
     */
    public static final int ACTION_UPLOAD_SHOW_PERSON_REWARD_GUIDE = 0x007f;

    /**
     * 显示打赏入口
     */
    public static final int ACTION_UPLOAD_SHOW_PERSON_REWARD = 0x0080;

    /**
     * 吧内发红包成功
     */
    public static final int ACTION_POST_TOPIC_RED_PACKET = 0x0081;

    /**
     * 更新音乐收藏
     */
    public static final int ACTION_UPDATE_MUSIC_COLLECT = 0x0082;

    /**
     * 屏蔽信息
     */
    public static final int ACTION_FORBIDDEN_INFORMATION = 0x0083;

    /**
     * 触发分数提醒规则
     */
    public static final int ACTION_TRIGGER_SCORE_TIPS = 0x0084;

    /**
     * 显示首页分数提醒
     */
    public static final int ACTION_SHOW_HOME_SCORE_TIPS = 0x0085;

    /**
     * 选择的home tab
     */
    public static final int ACTION_HOME_TAB_CHANGE = 0x0086;

    /**
     * 更新MessageFragment tab
     */
    public static final int ACTION_MESSAGE_TAB_UPDATE = 0x0087;

    /**
     * 显示音量控件
     */
    public static final int ACTION_VOLUME_VIEW_SHOW = 0x0088;

    /**
     * 隐藏音量控件
     */
    public static final int ACTION_VOLUME_VIEW_HIDE = 0x0089;

    /**
     * 退出贴吧
     */
    public static final int ACTION_EXIT_SOCIATY = 0x008a;

    /**
     * 发布吧消息成功
     */
    public static final int ACTION_HAD_POST_SOCIATY = 0x008b;

    /**
     * 音量上
     */
    public static final int ACTION_VOLUME_UP = 0x008c;

    /**
     * 音量下
     */
    public static final int ACTION_VOLUME_DOWN = 0x008d;

    /**
     * 子窗口事件
     */
    public static final int ACTION_SUB_WINDOW_EVENT = 0x008e;

    /**
     * 隐藏loading
     */
    public static final int ACTION_HIDE_MAIN_LOADING = 0x008f;

    /**
     * 标记滤镜已使用
     */
    public static final int ACTION_EFFECT_MARK = 0x0090;

    /**
     * 滤镜掉帧了
     */
    public static final int ACTION_DROP_EFFECT = 0x0091;

    /**
     * 虚拟按键状态改变
     */
    public static final int ACTION_VIRTUAL_KEY_CHANGE = 0x0092;

    /**
     * 未绑定手机号，打赏
     */
    public static final int ACTION_TO_REWARD_ACCOUNT = 0x0093;

    /**
     * 显示签名设置弹框
     */
    public static final int ACTION_SHOW_SIGN_DIALOG = 0x0094;

    /**
     * 通知同步
     */
    public static final int ACTION_NOTIFICATION_GUARD = 0x0095;

    /**
     * 更新视频基础信息
     */
    public static final int ACTION_SYNC_VIDEO_INFO = 0x0096;

    /**
     * 通知同步reload
     */
    public static final int ACTION_SYNC_RESPONSE_SUECCESS = 0x0097;

    /**
     * 绑定手机成功
     */
    public static final int ACTION_BIND_PHONE_SUCC = 0x0098;

    /**
     * debug mode
     */
    public static final int ACTION_DEBUG_CHANGE = 0x0099;

    /**
     * 裁剪和上传头像成功
     */
    public static final int ACTION_CROP_AND_UPLOAD_IMG_SUCCESS = 0x009a;

    /**
     * 开始创建吧成功
     */
    public static final int ACTION_CREATE_CLUB_SUCCESS = 0x009b;

    /**
     * 更新吧的消息数
     */
    public static final int ACTION_UPDATE_CLUB_MSG_NUM = 0x009c;

    /**
     * 吧排行点击事件
     */
    public static final int ACTION_CLUB_RANK_CLICK = 0x009d;

    /**
     * 吧控制面板选中某一项
     */
    public static final int ACTION_CLUB_SELECT_CHOSEN = 0x009e;

    /**
     * 刷新吧成员列表
     */
    public static final int ACTION_REFRESH_MEMBER_LIST = 0x009f;

    /**
     * 展示发布活动界面
     */
    public static final int ACTION_SHOW_ADD_ACTIVITY = 0x00a0;

    /**
     * 隐藏发布活动界面
     */
    public static final int ACTION_HIDE_ADD_ACTIVITY = 0x00a1;

    /**
     * 刷新活动列表
     */
    public static final int ACTION_REFRESH_ACTIVITY_CENTER = 0x00a2;

    /**
     * 选择地点返回
     */
    public static final int ACTION_SELECT_LOCATION = 0x00a3;

    /**
     * 刷新备注
     */
    public static final int ACTION_REFRESH_REMARK = 0x00b1;

    /**
     * 百度定位开关切换
     */
    public static final int ACTION_BAIDU_LOCATION_SWITCH = 0x00b2;

    /**
     * 关闭选择地点界面
     */
    public static final int ACTION_CLOSE_SELECT_LOCATION_ACTIVITY = 0x00b3;

    /**
     * 刷新吧详情界面
     */
    public static final int ACTION_REFRESH_CLUB_DETAIL = 0x00a4;

    /**
     * 从活动中心返回刷新桌面
     */
    public static final int ACTION_REFRESH_FROM_ACTIVITY_CENTER = 0x00a5;

    /**
     * 吧编辑资料
     */
    public static final int ACTION_REFRESH_CLUB_INFO_BANNER = 0x00a6;

    /**
     * 单个吧列表的活动info刷新
     */
    public static final int ACTION_REFRESH_CLUB_ACT_VIDEO = 0x00a7;


    /**
     * String constants that play no part in routing; DefaultMailQueue and DefaultMailHandler route
     * only by the int code. Each constant's meaning is carried entirely by its text, so a writer
     * and a reader must use the same text, and renaming a constant changes nothing while changing
     * its text does.
     */
    public static class Name {

        /**
         * 删除视频指针
         */
        public static final String DEL_VIDEO_INDEX = "del_video_index";

        /**
         * 最后播放的视频索引
         */
        public static final String LAST_VIDEO_INDEX = "last_video_index";

        /**
         * delete video thread id
         */
        public static final String DEL_VIDEO_THREADID = "del_video_threadid";

        /**
         * new video list
         */
        public static final String NEW_VIDEO_LIST = "new_video_list";

        /**
         * locate uid
         */
        public static final String PAGE_LOAD_UID = "page_load_uid";

        /**
         * has more data
         */
        public static final String HAS_MORE = "has_more";
        /**
         * sex
         */
        public static final String SEX = "sex";

        /**
         * intro
         */
        public static final String INTRO = "intro";

        /**
         * age
         */
        public static final String AGE = "age";

        /**
         * birth
         */
        public static final String BIRTH = "birth";

        /**
         * nick name
         */
        public static final String NICK_NAME = "nick_name";

        /**
         * constellation
         */
        public static final String CONSTELLATION = "constellation";

        /**
         * boolean data
         */
        public static final String NAME_COMMON_BOOLEAN = "boolean";

        /**
         * msg num
         */
        public static final String MSG_NUM = "msg_num";

        /**
         * draft num
         */
        public static final String DRAFT_NUM = "draft_num";

        /**
         * share global
         */
        public static final String SHARE_GLOBAL_MEDIA = "share_global_media";

        /**
         * Its text differs from SHARE_GLOBAL_MEDIA and SHARE_GLOBAL_PARAM, so the three are
         * separate keys despite the shared prefix.
         */
        public static final String SHARE_GLOBAL_LISTENER = "share_global_listener";

        public static final String SHARE_GLOBAL_PARAM = "share_global_param";

        /**
         * Its text "thread_id" differs from DEL_VIDEO_THREADID's "del_video_threadid", so a value
         * stored under one is not found under the other.
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * avatar path
         */
        public static final String AVATAR_PATH = "avatar_path";

        /**
         * The three PRAISE_* keys have distinct texts, so index, url and type each occupy a
         * separate entry.
         */
        public static final String PRAISE_VIDEO_INDEX = "praise_video_index";

        /**
         * The text is "praise_path", not "praise_video_url". Code that spells the key out
         * literally must use "praise_path".
         */
        public static final String PRAISE_VIDEO_URL = "praise_path";

        public static final String PRAISE_TYPE = "praise_type";

        /**
         * Each of these keys is a distinct string: one ends in _uid and one in _state. The same
         * uid/state pairing recurs in VIDEO_PRIVATE_CHANGE_*.
         */
        public static final String FOLLOW_STATUS_CHANGE_UID = "follow_status_change_uid";

        public static final String FOLLOW_STATUS_CHANGE_STATE = "follow_status_change_state";

        public static final String VIDEO_PLAY_POSITION = "video_play_position";

        public static final String VIDEO_PLAY_PLAYED = "video_play_played";

        /**
         * RELEASE_PLAYER_IDS and VIDEO_RELEASE_LIST have different texts, so they name two
         * separate keys.
         */
        public static final String RELEASE_PLAYER_IDS = "release_player_ids";

        public static final String VIDEO_PLAY_DEBUG = "video_play_debug";

        public static final String VIDEO_RELEASE_LIST = "video_release_list";

        public static final String VIDEO_PLAY_LOAD_UNIQUE = "video_play_load_unique";

        public static final String VIDEO_PRIVATE_CHANGE_UID = "video_private_change_uid";

        public static final String VIDEO_PRIVATE_CHANGE_STATE = "video_private_change_state";

        /**
         * The text is "video_private_change", without a _tid suffix, so it differs from
         * VIDEO_PRIVATE_CHANGE_UID and VIDEO_PRIVATE_CHANGE_STATE only by the missing suffix.
         */
        public static final String VIDEO_PRIVATE_CHANGE_TID = "video_private_change";

        public static final String PAGE_FROM = "page_from";

        public static final String POST_RED_PACKET = "post_red_packet";

        public static final String SHOW_POST_FIRST_IMG = "show_post_first_img";

        public static final String GET_USER_CASH = "get_user_cash";

        public static final String POST_PROGRESS = "post_progress";

        public static final String GESTURE_GUIDE_TYPE = "gesture_guide_type";

        public static final String POST_TOPIC_RED_PACKET = "post_red_packet";

        public static final String POST_VIDEO_RESULT = "post_video_result";

        public static final String ANTI_BLOCK_POP_INFO = "anti_block_pop_info";

        public static final String CROP_IMG_PATH = "crop_img_path";

        public static final String CROP_IMG_URL = "crop_img_url";

        /**
         * Unlike the other keys, which use snake case, this text is camel case, "isBDLocOn". Any
         * literal lookup must match that exact case.
         */
        public static final String IS_BD_LOC_ON = "isBDLocOn";

        public static final String CLUB_MSG_NUM = "club_msg_num";

        /**
         * Every string in Name is compared by exact text, so this key and CLUB_MSG_NUM stay
         * separate only because their texts differ.
         */
        public static final String CLUB_INFO_BANNER_URL = "club_info_banner_url";
    }

    /**
     * Comment-page strings kept apart from Name. COMMENT_POST_DATA's text is "comment_post_id",
     * not "comment_post_data". The three COMMENT_STATUS_* values and COMMENT_STATUS_KEY are four
     * distinct texts.
     */
    public static class Comment {

        /**
         * comment status
         */
        public static final String COMMENT_STATUS_KEY = "comment_status_key";

        /**
         * resume
         */
        public static final String COMMENT_STATUS_RESUME = "comment_status_resume";

        /**
         * destroy
         */
        public static final String COMMENT_STATUS_DESTROY = "comment_status_destroy";

        /**
         * pause
         */
        public static final String COMMENT_STATUS_PAUSE = "comment_status_pause";

        /**
         * comment post id
         */
        public static final String COMMENT_POST_DATA = "comment_post_id";

        /**
         * comment num
         */
        public static final String COMMENT_NUM = "comment_num";
        /**
         * comment from
         */
        public static final String COMMENT_FROM = "comment_from";
        /**
         * comment_reply_id
         */
        public static final String COMMENT_REPLY_ID = "comment_reply_id";
    }

}
