/*
 * Holds one equalizer band's filter name, centre frequency, gain, Q, id and state string, and
 * looks up the filter name's position in a resource list.
 */
package net.zalrofen.usb.view.eq;

import net.zalrofen.usb.R;
import net.zalrofen.usb.utils.AppUtils;

public class BandInfo {
    private String filter; //滤波器
    private int fc; //中心频率
    private float gain; //增益
    private float quality; //带控
    private int id;
	private String state;

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setFc(int fcValue) {
        fc = fcValue;
    }
    public int getFc() {
        return fc;
    }
    public void setGain(float gainValue) {
        gain = gainValue;
    }
    public float getGain() {
        return gain;
    }
	public void setQuality(float qualityValue) {
		quality = qualityValue;
	}
	public float getQuality() {
		return quality;
	}
    public void setFilter(String filt) {
        filter = filt;
    }
    public String getFilter() {
        return filter;
    }
    public int getFilterType() {
    	// Returns the index of filter in the usb_classic_filters_en array by exact string
    	// equality. A name that is not found gives 0, the same as the first entry, and a null
    	// filter throws NullPointerException.
    	String[] ads = AppUtils.getApplicationByReflect().getResources().getStringArray(R.array.usb_classic_filters_en);
    	for (int i = 0; i < ads.length; i++) {
			if(filter.equals(ads[i])) return i;
		}
    	return 0;
    }
    public void setID(int ix) {
        id = ix;
    }
    public int getID() {
        return id;
    }


}
