/*
 * Carries an ad failure as a numeric code and message, optionally with the code and message
 * reported by a third-party SDK. The code constants fall into bands: -10001 to -10012 for unit and
 * placement loading, -11001 to -11011 for caller inputs and SDK setup, -12001 for rendering,
 * -13001 to -13003 for no ad, render failure and show timeout, and 0 for errors passed through
 * from a third-party SDK. Most codes have a matching MSG_ string, some of them printf-style
 * templates. The @Keep annotation asks the Android shrinker to keep the class and its members,
 * with their names.
 */
package com.platform.ta.api.event;

import androidx.annotation.Keep;

/**
 * 广告异常信息
 *
 * <h2>ta错误码</h2>
 *
 * <ul>
 * <li>-10001 : 拉取广告位数据失败</li>
 * <li>-10002 : 广告位未配置广告</li>
 * <li>-10003 : 找不到广告适配器</li>
 * <li>-10004 : 广告位达到展示限制</li>
 * <li>-10005 : 代码位达到展示限制</li>
 * <li>-10006 : 广告位加载超时</li>
 * <li>-10007 : 代码层级加载超时</li>
 * <li>-10008 : 代码位加载超时</li>
 * <li>-10009 : bidding加载超时</li>
 * <li>-10010 : bidding失败, ecpm返回错误</li>
 * <li>-10011 : bidding失败, ecpm过低</li>
 * <li>-10012 : 广告位加载未开始</li>
 * </ul>
 *
 * <h2>ad错误码</h2>
 * <ul>
 * <li>-11001 : 当前的广告类型, 渲染器不能为空</li>
 * <li>-11002 : Context不能为空</li>
 * <li>-11003 : 当前的广告类型, 广告容器不能为空</li>
 * <li>-11005 : 当前的广告类型, 原生广告渲染器不能为空</li>
 * <li>-11006 : 当前的广告类型, 原生广告渲染器布局layoutId无效</li>
 * <li>-11007 : 广告位id为空</li>
 * <li>-11008 : Activity is destroyed</li>
 * <li>-11009 : 加载context不是activity</li>
 * <li>-11010 : 第三方sdk初始化失败</li>
 * <li>-11011 : 服务器代码位类型与本地不匹配, {广告场景, 广告位, 代码位, 代码位类型}</li>
 * </ul>
 *
 * <h2>渲染错误码</h2>
 * <ul>
 * <li>-12001 : 广告源: %d未返回expressView</li>
 * </ul>
 *
 * <h2>第三方sdk错误码</h2>
 * <ul>
 * <li> 0 : 请查看第三方错误码</li>
 * </ul>
 */
@Keep
public class AdError {

    /**
     * 广告异常错误码
     */
    public int code;

    /**
     * 广告异常错误信息
     */
    public String message;

    /**
     * 第三方广告异常错误码
     */
    public int thirdSdkErrorCode;

    /**
     * 第三方广告异常错误信息
     */
    public String thirdSdkErrorMessage;

    // #################################################################################################################
    // ###################################################### 错误码 #####################################################
    // #################################################################################################################

    /**
     * 第三方sdk错误
     */
    public static final int ERR_CODE_THIRD_SDK_ERROR = 0;

    /**
     * 拉取广告位数据失败
     */
    public static final int ERR_CODE_FETCH_AD_UNIT_DATA_FAIL = -10001;

    /**
     * 广告位未配置广告
     */
    public static final int ERR_CODE_NOT_SET_AD = -10002;

    /**
     * 找不到广告适配器
     */
    public static final int ERR_CODE_NOT_FOUND_ADAPTER = -10003;

    /**
     * 广告位达到展示限制
     */
    public static final int ERR_CODE_UNIT_SHOW_COUNT_LIMIT = -10004;

    /**
     * 代码位达到展示限制
     */
    public static final int ERR_CODE_PLACEMENT_SHOW_COUNT_LIMIT = -10005;

    /**
     * 广告位加载超时
     */
    public static final int ERR_CODE_UNIT_LOAD_TIMEOUT = -10006;

    /**
     * 代码位层级加载超时
     */
    public static final int ERR_CODE_LEVEL_LOAD_TIMEOUT = -10007;

    /**
     * 代码位加载超时
     */
    public static final int ERR_CODE_PLACEMENT_LOAD_TIMEOUT = -10008;

    /**
     * Bidding超时
     */
    public static final int ERR_CODE_BIDDING_LOAD_TIMEOUT = -10009;

    /**
     * Bidding失败, Ecpm返回错误
     */
    public static final int ERR_CODE_BIDDING_LOAD_FAIL_NO_ECPM = -10010;

    /**
     * Bidding失败, Ecpm过低
     */
    public static final int ERR_CODE_BIDDING_LOAD_FAIL_LOW_ECPM = -10011;

    /**
     * 广告位加载未开始
     */
    public static final int ERR_CODE_UNIT_LOAD_NEVER_START = -10012;

    /**
     * 当前的广告类型, 渲染器不能为空
     */
    public static final int ERR_CODE_AD_RENDER_IS_NULL = -11001;

    /**
     * Context不能为空
     */
    public static final int ERR_CODE_CONTEXT_IS_NULL = -11002;

    /**
     * 当前的广告类型, 广告容器不能为空
     */
    public static final int ERR_CODE_AD_RENDER_AD_CONTAINER_IS_NULL = -11003;

    /**
     * 当前的广告类型, 原生广告渲染器不能为空
     */
    public static final int ERR_CODE_AD_RENDER_NATIVE_IS_NULL = -11005;

    /**
     * 当前的广告类型, 原生广告渲染器布局layoutId无效
     */
    public static final int ERR_CODE_AD_RENDER_NATIVE_LAYOUT_ID_IS_NULL = -11006;

    /**
     * 广告位id为空
     */
    public static final int ERR_CODE_UNIT_ID_IS_NULL = -11007;

    /**
     * Activity is destroyed
     */
    public static final int ERR_CODE_ACTIVITY_IS_DESTROY = -11008;

    /**
     * 加载context不是activity
     */
    public static final int ERR_CODE_LOAD_CONTEXT_IS_NOT_ACTIVITY = -11009;

    /**
     * 第三方sdk初始化失败
     */
    public static final int ERR_CODE_THIRD_SDK_INIT_FAIL = -11010;

    /**
     * 代码位类型错误
     */
    public static final int ERR_CODE_PLACEMENT_NOT_RIGHT = -11011;

    /**
     * 广告源: %d未返回expressView
     */
    public static final int ERR_CODE_NO_NATIVE_EXPRESS_VIEW = -12001;

    /**
     * 没有广告返回
     */
    public static final int ERR_CODE_NO_AD = -13001;

    /**
     * 渲染失败
     */
    public static final int ERR_CODE_RENDER_FAIL = -13002;

    /**
     * 展示超时
     */
    public static final int ERR_CODE_SHOW_TIMEOUT = -13003;

    // #################################################################################################################
    // ###################################################### 错误信息 #####################################################
    // #################################################################################################################

    /**
     * 第三方sdk错误
     */
    public static final String MSG_THIRD_SDK_ERROR = "第三方sdk错误，请查看第三方错误码";

    /**
     * 拉取广告位数据失败
     */
    public static final String MSG_FETCH_AD_UNIT_DATA_FAIL = "拉取广告位数据失败";

    /**
     * 广告位未配置广告
     */
    public static final String MSG_FETCH_NOT_SET_AD = "广告位未配置广告";

    /**
     * 找不到广告适配器
     */
    public static final String MSG_NOT_FOUND_ADAPTER = "找不到广告适配器";

    /**
     * 广告位达到展示限制
     */
    public static final String MSG_UNIT_SHOW_COUNT_LIMIT = "广告位达到展示限制";

    /**
     * 代码位达到展示限制
     */
    public static final String MSG_PLACEMENT_SHOW_COUNT_LIMIT = "代码位达到展示限制";

    /**
     * 广告位加载超时
     */
    public static final String MSG_UNIT_LOAD_TIMEOUT = "广告位加载超时";

    /**
     * 代码位层级加载超时
     */
    public static final String MSG_LEVEL_LOAD_TIMEOUT = "代码层级加载超时";

    /**
     * 代码位加载超时
     */
    public static final String MSG_PLACEMENT_LOAD_TIMEOUT = "代码位加载超时";

    /**
     * Bidding超时
     */
    public static final String MSG_BIDDING_LOAD_TIMEOUT = "Bidding超时";

    /**
     * Bidding失败, Ecpm返回错误
     * 参数一: 错误的ecpm
     */
    public static final String MSG_BIDDING_LOAD_FAIL_NO_ECPM = "Bidding失败，ecpm返回错误: %s，请检查代码位是否支持Bidding";

    /**
     * Bidding失败, Ecpm过低
     * 参数一: 返回的ecpm
     * 参数二: 最小的ecpm
     */
    public static final String MSG_BIDDING_LOAD_FAIL_LOW_ECPM = "Bidding失败，ecpm太低: %f, 最小ecpm: %f";

    /**
     * 广告位加载未开始
     */
    public static final String MSG_UNIT_LOAD_NEVER_START = "广告位加载未开始";

    /**
     * 当前的广告类型, 渲染器不能为空
     */
    public static final String MSG_AD_RENDER_IS_NULL = "当前的广告类型，渲染器不能为空";

    /**
     * Context不能为空
     */
    public static final String MSG_CONTEXT_IS_NULL = "Context不能为空";

    /**
     * 当前的广告类型, 广告容器不能为空
     */
    public static final String MSG_AD_RENDER_AD_CONTAINER_IS_NULL = "当前的广告类型，广告容器不能为空";

    /**
     * 当前的广告类型, 原生广告渲染器不能为空
     */
    public static final String MSG_AD_RENDER_NATIVE_IS_NULL = "当前的广告类型，原生广告渲染器不能为空";

    /**
     * 当前的广告类型, 原生广告渲染器布局layoutId无效
     */
    public static final String MSG_AD_RENDER_NATIVE_LAYOUT_ID__IS_NULL = "当前的广告类型，原生广告渲染器布局layoutId无效";

    /**
     * 广告位id为空
     */
    public static final String MSG_UNIT_ID_IS_NULL = "广告位id为空";

    /**
     * Activity is destroyed
     */
    public static final String MSG_ACTIVITY_IS_DESTROY = "Activity is destroyed";

    /**
     * 加载context不是activity
     */
    public static final String MSG_LOAD_CONTEXT_IS_NOT_ACTIVITY = "加载context不是activity";

    /**
     * 第三方sdk初始化失败
     */
    public static final String MSG_THIRD_SDK_INIT_FAIL = "第三方sdk初始化失败, clazz: %s, id: %s, reason: %s";

    /**
     * 广告场景: %s, 广告位: %s, 代码位: %s, 代码位类型: %s, 服务器代码位类型与本地不匹配
     */
    public static final String MSG_PLACEMENT_NOT_RIGHT = "服务器代码位类型与本地不匹配, 广告场景: %s, 广告位: %s, 代码位: %s, 代码位类型: %s";

    /**
     * 广告源: %d未返回expressView
     */
    public static final String MSG_NO_NATIVE_EXPRESS_VIEW = "广告源: %d未返回expressView";

    /**
     * 没有广告
     */
    public static final String MSG_NO_AD = "没有广告";

    /**
     * 渲染失败
     */
    public static final String MSG_RENDER_FAIL = "渲染失败";

    /**
     * 展示超时
     */
    public static final String MSG_SHOW_TIMEOUT = "展示超时";

    // #################################################################################################################
    // ###################################################### 方法 #####################################################
    // #################################################################################################################

    public AdError(int code, String message) {
        // The two-argument form leaves thirdSdkErrorCode at 0 and thirdSdkErrorMessage at null,
        // the Java field defaults. Because 0 is also the value of ERR_CODE_THIRD_SDK_ERROR,
        // thirdSdkErrorCode alone does not show whether a third-party code was supplied.
        this.code = code;
        // message is stored as passed, placeholders included, so the caller fills a template
        // first. For example, String.format(MSG_BIDDING_LOAD_FAIL_LOW_ECPM, 1.5, 2.0) yields
        // 1.500000 and 2.000000 in a default locale with a dot separator. %f needs floating-point
        // arguments and %d an integral one; a mismatched argument makes String.format throw
        // IllegalFormatConversionException.
        this.message = message;
    }

    /**
     * Nothing here ties code to the third-party pair. Any code may be stored with any third-party
     * code and message, and no value is checked against the constants above.
     */
    public AdError(int code, String message, int thirdSdkErrorCode, String thirdSdkErrorMessage) {
        this.code = code;
        this.message = message;
        // Holds whatever int the SDK reported, negative or zero included; no range or mapping is
        // applied.
        this.thirdSdkErrorCode = thirdSdkErrorCode;
        // May be null or empty; both getters below print a null as the word null.
        this.thirdSdkErrorMessage = thirdSdkErrorMessage;
    }

    /**
     * Developer-facing form of all four fields. A null message prints as 'null' inside the quotes,
     * so a missing message and one holding the text null look alike.
     */
    @Override
    public String toString() {
        // Example with the two-argument constructor and ERR_CODE_UNIT_LOAD_TIMEOUT: code=-10006,
        // the message in quotes, thirdSdkErrorCode=0 and thirdSdkErrorMessage='null'.
        return "AdError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", thirdSdkErrorCode=" + thirdSdkErrorCode +
                ", thirdSdkErrorMessage='" + thirdSdkErrorMessage + '\'' +
                '}';
    }

    /**
     * Same four values as toString in the same order, labelled in Chinese and without quotes, for
     * text shown to a person rather than parsed.
     */
    public String getReadableString() {
        // String concatenation renders the int codes in decimal and null strings as null, so this
        // method never throws on a half-filled instance.
        return "错误码: " + code +
                ", 错误信息: " + message +
                ", 第三方错误码: " + thirdSdkErrorCode +
                ", 第三方错误信息: " + thirdSdkErrorMessage;
    }
}
