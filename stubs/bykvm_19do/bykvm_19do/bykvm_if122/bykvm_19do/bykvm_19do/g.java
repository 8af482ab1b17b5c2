// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do;

import com.bytedance.msdk.base.TTBaseAd;

import java.util.List;

/**
 * The SDK's internal loader that the adapters try to reach by reflection; the stand-in's ad
 * objects hold none, so that lookup finds nothing.
 */
public interface g {
    List<TTBaseAd> q();
}
