// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.reward;

/**
 * The reward passed to onRewardVerify; the adapters read nothing on it.
 */
public class RewardItem {
}
