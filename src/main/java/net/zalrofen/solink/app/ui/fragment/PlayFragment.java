package net.zalrofen.solink.app.ui.fragment;

/**
 * Play state shared by the screens that control the device's player: isPlayOrPause is true while
 * the device is paused (BaseFragment.setControl sets it from the play and pause keys), and
 * curPlayFile is the path last sent to the device to play (the play list highlights it).
 */
public class PlayFragment extends BasePlayFragment {
    public static boolean isPlayOrPause;
    public static String curPlayFile;
}
