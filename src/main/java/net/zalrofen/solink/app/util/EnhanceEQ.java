/*
 * Shapes an equalizer curve by boosting one frequency region and cutting all others. It always
 * works from a snapshot of the gains taken on the first call. Each method reads the baseline gain
 * at the same index as the band, adds or subtracts one tenth of the degree, clamps the result to
 * ±10 and writes it back into the passed array. Because results come from the baseline, repeated
 * calls replace the earlier shaping rather than stacking on it.
 */
package net.zalrofen.solink.app.util;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.zalrofen.usb.view.eq.BandInfo;

public class EnhanceEQ {
    /**
     * Holds the baseline gains, captured once. A later array with more bands than this list makes
     * get(i) throw, and bands are matched by position.
     */
    private ArrayList<BandInfo> bandInfoList;
    private Gson gson = new Gson();

    //增加低音
    public void enhanceBassBoost(BandInfo[] bandInfos,float degree){
        if(bandInfoList == null){
            initBandInfoList(bandInfos);
        }
        for (int i=0;i<bandInfos.length;i++){
            // The step is one tenth of the degree. Degree 50 gives 5, so a baseline-0 band at 100
            // Hz becomes 5 and a baseline-0 band at 1000 Hz becomes -5.
            float addGain = degree*10/100f;
            if(bandInfos[i].getFc()<=250){
                float current = bandInfoList.get(i).getGain();
                float result = current+addGain;
                // Only the side being moved is clamped: a boost is capped at 10 and a cut is
                // floored at -10.
                bandInfos[i].setGain(result>10?10:result);
            }else {
                float current = bandInfoList.get(i).getGain();
                float result = current-addGain;
                bandInfos[i].setGain(result<-10?-10:result);
            }
        }
    }

    //增强人声
    public void enhanceCenterBoost(BandInfo[] bandInfos,float degree){
        if(bandInfoList == null){
            initBandInfoList(bandInfos);
        }
        for (int i=0;i<bandInfos.length;i++){
            float addGain = degree*10/100f;
            if(bandInfos[i].getFc()>250&&bandInfos[i].getFc()<=4000){
                float current = bandInfoList.get(i).getGain();
                float result = current+addGain;
                bandInfos[i].setGain(result>10?10:result);
            }else {
                float current = bandInfoList.get(i).getGain();
                float result = current-addGain;
                bandInfos[i].setGain(result<-10?-10:result);
            }
        }
    }

    //增强高音
    public void enhanceTreble(BandInfo[] bandInfos,float degree){
        if(bandInfoList == null){
            initBandInfoList(bandInfos);
        }
        for (int i=0;i<bandInfos.length;i++){
            float addGain = degree*10/100f;
            if(bandInfos[i].getFc()>4000){
                float current = bandInfoList.get(i).getGain();
                float result = current+addGain;
                bandInfos[i].setGain(result>10?10:result);
            }else {
                float current = bandInfoList.get(i).getGain();
                float result = current-addGain;
                bandInfos[i].setGain(result<-10?-10:result);
            }
        }
    }

    //增强重低音，人声，高音
    public void enhance(BandInfo[] bandInfos,float bass,float center,float treble){
        if(bandInfoList == null){
            initBandInfoList(bandInfos);
        }
        // Every band gets all three offsets. A 100 Hz band at baseline 0 with bass 50, center 20
        // and treble 30 ends at 0+5-2-3 = 0.
        float gainBass = bass*10/100f;
        float gainCenter = center*10/100f;
        float gainTreble = treble*10/100f;
        for (int i=0;i<bandInfos.length;i++){
            BandInfo bandInfo = bandInfos[i];
            float current = bandInfoList.get(i).getGain();
            if(bandInfo.getFc()<=250){
                current = current+gainBass;
            }else {
                current = current-gainBass;
            }
            if(bandInfo.getFc()>250&&bandInfo.getFc()<=4000){
                current = current+gainCenter;
            }else {
                current = current-gainCenter;
            }
            if(bandInfo.getFc()>4000){
                current = current+gainTreble;
            }else {
                current = current-gainTreble;
            }
            // Clamping happens once, after all three offsets, so the intermediate sums may leave
            // the range.
            if(current>10){
                current=10;
            }else if(current < -10){
                current=-10;
            }
            bandInfo.setGain(current);
        }
    }

    public void initBandInfoList(BandInfo[] bandInfos){
        bandInfoList = new ArrayList<>();
        for (BandInfo band:bandInfos){
            // The JSON round trip makes independent copies, so later setGain calls on the passed
            // bands leave the baseline untouched. Calling this method again resets the baseline.
            BandInfo bandClone = gson.fromJson(gson.toJson(band),BandInfo.class);
            bandInfoList.add(bandClone);
        }
    }
}
