/*
 * Holds the server endpoints, static article page addresses and share texts the app uses, as
 * compile-time string constants. Most API paths are appended to BASE_URL, so changing that one
 * value moves all of them, while the article pages sit on a separate admin host and differ only in
 * their arttype query value. Being static final literals, they are inlined into callers at compile
 * time, so a change here takes effect only in code that is recompiled.
 */
package com.bradavo.magicphotos.url;

public class Constant {
  /**
   * No trailing slash: each path appended below starts with one, so BASE_URL plus "/user/login"
   * joins with a single slash.
   */
  public static final String BASE_URL = "https://api.portrait-app.example/api";

  public static final String GET_CONTACT_INFO_URL = BASE_URL + "/user/getUsers"; // 获取通讯录联系人

  public static final String REGISTER_URL = BASE_URL + "/user/register"; // 注册

  public static final String GET_CODE_URL = BASE_URL + "/user/getCaptcha"; // 获取验证码

  public static final String FOGETPASS_PW_URL = BASE_URL + "/user/forgetPass";// 忘记密码

  /**
   * Same path as MODIFY_PS_URL below, so either name reaches the same endpoint.
   */
  public static final String MODIFY_PW_URL = BASE_URL + "/user/resetPass";// 修改密码

  public static final String MODIFY_PS_URL = BASE_URL + "/user/resetPass";// 修改密码

  public static final String MODIFY_HEADER_URL = BASE_URL + "/user/setHeadimg";// 修改头像

  /**
   * Resolves to the same path as BIND_PHONE_ULR further down.
   */
  public static final String SET_USERPHONE_URL = BASE_URL + "/user/setPhone";// 设置绑定手机号

  public static final String LOGIN_URL = BASE_URL + "/user/login";// 登录

  public static final String OAUTH_URL = BASE_URL + "/user/oauth";// 获取第三方数据接口！

  public static final String GET_ORDER_NUM_URL = BASE_URL + "/payment/unifiedOrder";// 获取订单号

  public static final String GET_RED_POCKET_URL = BASE_URL + "/balance/receiveRedenvelope";// 用户领取红包账号到账

  public static final String SEND_RED_POCKET_URL = BASE_URL + "/balance/sendRedenvelope";// 发送红包

  public static final String GET_BALANCE_URL = BASE_URL + "/user/getBalance";// 获取账户余额

  public static final String BALANCE_LOGS_GET = BASE_URL + "/balance/getBalancelogs";// 获取账单

  public static final String GET_BANK_LIST = BASE_URL + "/balance/getBanks";// 获取银行列表

  public static final String GET_MY_BANK_CARDS_URL = BASE_URL + "/balance/getBankcards";// 获取本人已添加的银行卡列表

  public static final String APPLY_GET_CASH_URL = BASE_URL + "/balance/cash";// 提现申请

  public static final String DEL_BANK_CARD_URL = BASE_URL + "/balance/delBankcard";// 删除已添加的银行卡

  public static final String BING_BANK_URL = BASE_URL + "/balance/setBankcard";// 添加银行卡

  public static final String CHECK_VERSION_URL = BASE_URL + "/system/checkVersion";// 检查版本更新

  public static final String HOME_AD_BANNER = BASE_URL + "/photo/banner"; // 首页广告图

  public static final String PORTAIT_SHARE_URL = BASE_URL + "/portait/share"; // 画像分享

  public static final String GET_NEW_PORTAIT = BASE_URL + "/portait/newPortait"; // 获取发现界面小编推荐图片

  public static final String GET_BEST_PORTAIT = BASE_URL + "/portait/bestPortait"; // 获取发现界面精选图片

  public static final String SET_PORTAIT_RATING = BASE_URL + "/portait/rating"; // 评分图片

  public static final String UPLOAD_SELF_PHOTO_URL = BASE_URL + "/photo/savePhoto";// 上传本人照片

  public static final String PERSONAL_PAINT_PHOTO_URL = BASE_URL + "/portait/getMyPhotos";// 本人照片列表

  public static final String PERSONAL_BEST_WORKS_URL = BASE_URL + "/portait/getMyPortaits";// 本人画像作品列表

  public static final String PAINT_OTHER_PHOTO_URL = BASE_URL + "/photo/getPhoto";// 绘制他人照片

  public static final String REFRESH_PAINT_OTHER_PHOTO_URL = BASE_URL + "/photo/refreshPhoto";// 刷新照片，忽略本人设置的不画照片

  public static final String DELETE_MY_PHOTO_URL = BASE_URL + "/photo/delPhoto";// 设置他人照片删除本人的照片

  public static final String UPLOAD_MY_WORKS_URL = BASE_URL + "/portait/savePortait";// 上传本人作品

  public static final String BOUNTY_TO_PHOTO_URL = BASE_URL + "/photo/setGratuity";// 悬赏该人照片

  public static final String CONFIRM_REWARD_URL = BASE_URL + "/portait/gratuity";// 悬赏人确认打赏

  public static final String GET_LIKE_PHOTO_URL = BASE_URL + "/portait/getPraises";// 获取点赞的画像图片

  public static final String MY_LIKE_URL = BASE_URL + "/portait/getMyPraises";// 我喜欢

  public static final String LIKE_TO_PHOTO_URL = BASE_URL + "/portait/praise";// 点赞画像图片

  public static final String GET_USERINFO_URL = BASE_URL + "/user/getUserInfo";// 获取用户基本信息

  public static final String UPDATE_USERINFO_URL = BASE_URL + "/user/updateInfo";// 更新用户基本信息

  public static final String HIDE_PHOTO_URL = BASE_URL + "/portait/shield";// 隐藏人像图片

  public static final String REPORT_PHOTO_URL = BASE_URL + "/portait/report";// 举报指定人像图片

  public static final String SEE_TO_PHOTO_URL = BASE_URL + "/portait/see";// 查看指定人像图片

  public static final String BIND_PHONE_ULR = BASE_URL + "/user/setPhone"; // 绑定手机号

  public static final String GET_SCAN_PHOTO_URL = BASE_URL + "/portait/getSeens";// 谁看过我

  public static final String GET_OTHER_HOME = BASE_URL + "/portait/getUserPortaits";// 其他人的主页

  /**
   * These page addresses are not built from BASE_URL; each picks its article through the arttype
   * parameter, whose non-ASCII value is stored here as raw text, not percent-encoded.
   */
  public static final String MY_SHARE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=我要分享";// 我要分享地址

  public static final String QA_RULE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=常见问题";// 常见问题

  public static final String USER_PROTOCOL_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=用户协议";// 用户协议

  public static final String ACTIVE_RULE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=活动规则";// 活动规则

  public static final String RELIEF_DECLARE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=免责声明";// 免责声明

  /**
   * Meant to wrap a portrait id together with PAINT_SHARE_SUFFIX_URL: prefix + "42" + suffix ends
   * in "portrait_id=42&arttype=" followed by the suffix's label, so the id must go between the two
   * halves.
   */
  public static final String PAINT_SHARE_PREFIX_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&portrait_id=";

  public static final String PAINT_SHARE_SUFFIX_URL = "&arttype=作品分享";// 画像分享上下半截

  /**
   * Made of three literals joined around a colon, which the compiler folds into one constant;
   * PLATFORM_SHARE_TEXT repeats its second half.
   */
  public static final String PLATFORM_SHARE_TITLE = "有个表情" + ":" + "千位画手在线免费为你绘制专属画像";// 平台分享标题

  public static final String PLATFORM_SHARE_TEXT = "千位画手在线免费为你绘制专属画像";// 平台分享内容

  public static final String REWARD_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=悬赏规则";// 悬赏规则

  public static final String WITHDRAW_RULE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=提现规则";// 提现规则

  public static final String RED_POCKET_RULE_URL = "http://admin.portrait-app.example/.php?m=Admin&c=Art&a=index&arttype=红包活动";// 红包活动
}
