/*
 * Holds the server endpoint addresses as string constants built on one base address, so changing
 * BASE_SERVER moves every endpoint. Some names share one path and differ only in the HTTP method
 * callers use, such as UPLOAD_FILE and UPLOAD_IMAGME, or GET_SPORTS and ADD_SPORTS.
 */
package com.zennotro.utils;

public interface Constants {

	/**
	 * Interface fields are implicitly public static final, and each constant below is concatenated
	 * onto this value at compile time.
	 */
	String BASE_SERVER = "https://api.fitapp.example/v2";

	String REGISTER = BASE_SERVER + "/members/register";//注册
	String LOGIN = BASE_SERVER + "/members/login";//登录
	String PUT_CHANGE_PWD = BASE_SERVER + "/members/password";//修改密码
	String PUT_FORGET_PWD = BASE_SERVER + "/members/forgetPassword";//忘记密码
	String GET_USER_INFO = BASE_SERVER + "/members/token";// 获取UserInfo
	String UPLOAD_FILE = BASE_SERVER + "/images";// 上传文件
	String GET_HOME_PLANS = BASE_SERVER + "/exercises/self";//获取个人计划（包含创建和接受）
	String UPLOAD_IMAGME = BASE_SERVER + "/images";//上传图片
	String PUT_PROFILE = BASE_SERVER + "/members/profile";// 修改昵称
	String PUT_PERSONAL_EMAIL = BASE_SERVER + "/members/email";// 修改邮箱
	String PUT_LANGUAGE = BASE_SERVER + "/members/language";// 修改语言
	String CHANGE_TIME_ZONE = BASE_SERVER + "/members/timeZoneId";// 修改时区
	String PUT_LOCATION = BASE_SERVER + "/members/address";// 修改位置
	String PUT_SPORTS = BASE_SERVER + "/members/sports";// 修改运动偏好
	String ADD_SPORTS = BASE_SERVER + "/sports";// 添加运动偏好
	String GET_SPORTS = BASE_SERVER + "/sports";// 获取运动偏好 
	String BIND_ENTERPRISE = BASE_SERVER + "/members/organizations";// 绑定公司
	String UNBIND_ENTERPRISE = BASE_SERVER + "/members/organizations/unbind";// 解绑公司
	/**
	 * Callers add "/<deviceNo>/..." to this base; Config.logout builds its unregister request from
	 * it.
	 */
	String DEVICES = BASE_SERVER + "/devices";// 退出登录
	String POST_DEVICE_TOKEN = BASE_SERVER + "/devices/register";// 上传device token
	String PUT_BIRTHDAY = BASE_SERVER + "/members/birthday";// 编辑生日
	String PUT_HEAD = BASE_SERVER + "/members/avatar";// 编辑头像
	String PUT_HEALTH_DATA = BASE_SERVER + "/members/profile/height_weight_gender";// 修改健康数据
	String PUT_GOAL = BASE_SERVER + "/members/goal";// 修改目标
	String HOME_PLANS = BASE_SERVER + "/plans";// 获取首页数据
	String POST_POSTS = BASE_SERVER + "/posts";// 发送动态
	/**
	 * Same path as POST_POSTS; only the name shows whether it is for reading or sending.
	 */
	String GET_HOME_POSTS = BASE_SERVER + "/posts";// 获取首页更多动态
	String GET_SOCIAL_STATUS = BASE_SERVER + "/posts/feeds";// 获取社交状态
	String POST_GROUPS = BASE_SERVER + "/groups";// 创建群组
	String GET_GROUP_RECOMMEND = BASE_SERVER + "/groups/recommended";//获取群组的官方推荐默认
	String GET_MY_GROUPS = BASE_SERVER + "/groups/my";// 获取我的社团
	/**
	 * GET_GROUPS and POST_GROUPS share /groups, and the recommended and my lists add one path
	 * segment to it.
	 */
	String GET_GROUPS = BASE_SERVER + "/groups";//获取群组列表
	String GET_ORG_PLAN = BASE_SERVER + "/orgPlans";//获取企业计划
	String GET_MEMBER_RECOMMEND = BASE_SERVER + "/followers/recommended";//获取用户推荐关注
	String GET_FOLLOWERS = BASE_SERVER + "/followers";//获取用户关注的人
	String POST_FOLLOWERS = BASE_SERVER + "/followers";//添加关注
	/**
	 * Unfollowing uses its own followee sub-path, while GET_FOLLOWERS and POST_FOLLOWERS share
	 * /followers.
	 */
	String DEL_FOLLOWERS = BASE_SERVER + "/followers/followee";//取消关注
	String GET_RES_ENTERPRISE = BASE_SERVER + "/publicMessages/enterprise";//获取计划推荐-来自企业
	String GET_RES_PUBLIC = BASE_SERVER + "/publicMessages/recommend";//获取计划推荐-明星关注
	String EXERCISES = BASE_SERVER + "/exercises";//创建计划和删除计划
	String PUT_RES_PUBLIC = BASE_SERVER + "/publicMessages";//添加或删除明星账号
	String GET_MANAGE_PUBLIC = BASE_SERVER + "/publicMessages/my";//获取已关注的明星账号ID
	/**
	 * Steps and the other health data go to separate paths, /activity and /healthData.
	 */
	String POST_TRACKER_STEP = BASE_SERVER + "/activity";//上传步数
	String GET_HISTORY_REPORT = BASE_SERVER + "/report";//获取历史报表
	String GET_SUPPORT_ID = BASE_SERVER + "/members/supportMemberId";
	String POST_TRACKER_HEALTH_DATA = BASE_SERVER + "/healthData";//上传心率卡路里等数据
	String GET_CALENDAR_STATUS = BASE_SERVER + "/plans/calendar";//获取计划总状态
	String GET_USER_DETAIL = BASE_SERVER + "/members";//获取用户详细信息
	String GET_MEMBER_FILTER = BASE_SERVER + "/members/filter";//根据状态获取好友
	String GET_EVENT_LOG = BASE_SERVER + "/report/challenge/member/log";//获取挑战活动个人成就日志
	String GET_EVENT_OVERALL_STATUS = BASE_SERVER + "/report/challenge/overall/status";//获取挑战活动总成绩
	String GET_EVENT_WEEKLY_STATUS = BASE_SERVER + "/report/challenge/weekly/status";//获取挑战活动每周状态
	String GET_PLAN_UNIT = BASE_SERVER + "/plans/units";//获取单位类型

	//消息相关接口
	String GET_MSG_INBOX = BASE_SERVER + "/messages/boxes";
	/**
	 * The message list and inbox share the /messages prefix, and the inbox adds the boxes segment.
	 */
	String GET_MSG_LIST = BASE_SERVER + "/messages";
	/**
	 * Notification messages use their own top-level path outside /messages.
	 */
	String GET_MSG_NOTIFY = BASE_SERVER + "/notificationMessages";//push接口
	String PUT_MEMBER_PERMISSION = BASE_SERVER + "/members/permission";

}
