package net.zalrofen.solink.app.ui.event;

import net.zalrofen.solink.app.response_entity.AudioInfoEntity;
import net.zalrofen.solink.app.response_entity.NFOData;

/**
 * Posted on EventBus when something starts playing on the device, so that HomeActivity shows its
 * mini player. mediaType 1 is a video, 2 music; cueFile holds the tracks of a CUE file.
 */
public class MiniPlayEvent {

    private int mediaType;
    private String videoPath;
    private String title;
    private String subTitle;
    private String cover;
    private NFOData nfoData;
    private AudioInfoEntity.ResultBean.AudiosBean.CueFileBean cueFile;

    public MiniPlayEvent(int mediaType, String videoPath, String title, String subTitle, String cover) {
        this.mediaType = mediaType;
        this.videoPath = videoPath;
        this.title = title;
        this.subTitle = subTitle;
        this.cover = cover;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCover() {
        return cover;
    }

    public NFOData getNfoData() {
        return nfoData;
    }

    public void setNfoData(NFOData nfoData) {
        this.nfoData = nfoData;
    }

    public AudioInfoEntity.ResultBean.AudiosBean.CueFileBean getCueFile() {
        return cueFile;
    }

    public void setCueFile(AudioInfoEntity.ResultBean.AudiosBean.CueFileBean cueFile) {
        this.cueFile = cueFile;
    }
}
