/*
 * Turns remote-control button taps, swipes on a touch pad and presses on a direction menu into key
 * codes posted to a device service. onCreateView inflates the layout once and keeps it, and
 * initViews then builds two pager pages whose buttons all route through onClick to setControl2.
 * setControl2 maps each code through controlKeys.keyMap and posts it as a "Remoter.Key" request.
 * When a response has no error, it updates the shared mute flag and the sound icon for the mute
 * and volume-up codes. Some buttons also open a bottom number pad or a direction dialog, and those
 * dialogs' buttons reuse the same onClick routing, while a right swipe from the left screen edge
 * on the first page opens the host activity's navigation bar.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.wm.remusic.net.NetworkUtils;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.ControlResultEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.ControlVPAdapter;
import net.zalrofen.solink.app.ui.cus.CusViewPager;
import net.zalrofen.solink.app.ui.cus.HDLinearLayout;
import net.zalrofen.solink.app.ui.cus.RemoteControlMenu;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.listener.GestureListener;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.LogUtil;

/**
 * One instance serves as the click listener for every remote button, including the buttons inside
 * the dialogs it builds, so onClick must tell them apart by view id alone.
 */
public class ControlFragment extends BaseFragment implements
        View.OnClickListener,
        View.OnTouchListener {

    /**
     * Root view kept across view recreation, so initViews, and with it every lookup and listener
     * registration, runs once per fragment instance and isSoundsOn stays in step with the sound
     * icon.
     */
    private View view;

    private LayoutInflater inflater;

    /**
     * Two-page pager; besides paging, it carries the edge-swipe touch listener that opens the
     * navigation bar.
     */
    private CusViewPager vpControl;
    private View viewControlOne;
    private View viewControlTwo;

    Button audio_option;
    Button voice_option;
    Button video_option;
    private Button btnCaptions;
    private Button btnRootMenu;
    private Button btnAudio;
    private Button btnResolution;
    private Button btnPopUpMenu;
    private Button btnOption2;
    private Button btnZoom;
    private Button btnRepeat;

    private ImageButton btnOption1;
    private ImageButton ibShowInputMethod;
    private ImageButton btnCaptions1;
    private ImageButton btnAudio1;

    private EditText etInput;

    private CheckBox cbControlWay;
    private HDLinearLayout ivTouchControl; //触控区域
    private FrameLayout flBtnLayout;//遥控区域
    private RemoteControlMenu controlMenu;//菜单
    private ImageButton btnHome;
    private ImageButton btnPowerOff;
    private ImageButton btnReturn;
    private ImageButton btnInfo;

    private ImageButton ibEject;
    private ImageButton ibABC;
    private ImageButton ibBack;
    private ImageButton ibPower;
    private ImageButton ibQuietBack;
    private ImageButton ibQuietForward;
    private ImageButton ibPrev;
    private ImageButton ibNext;
    private ImageButton ibStop;
    private ImageButton ibPlay;
    private ImageButton ibPause;
    private ImageButton ibReduce;
    private ImageButton ibPlus;
    private ImageButton ibSounds;

    private ImageButton btnRed;
    private ImageButton btnGreen;
    private ImageButton btnYellow;
    private ImageButton btnBlue;

    /**
     * Page indicator image, switched between left and right variants as the pager scrolls.
     */
    ImageView common_swich_img;

    /**
     * Starts as unmuted and changes only in setControl2's success path, so it follows the replies
     * to this fragment's own mute and volume-up keys; the device's state is never read back.
     */
    private boolean isSoundsOn = true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call; later calls hand back the same tree
        // with its listeners intact.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_control, container, false);
            initViews(view);
        }
        // 缓存的view需要判断是否已经被加入到parent中，
        // 如果已加入则需要先remove掉
        ViewGroup parent = (ViewGroup) view.getParent();
        // Without this removal, the framework's later addView of the same view would throw
        // IllegalStateException, because the view still has a parent.
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    private void initViews(View view) {

        // The page inflater comes from the activity, so this needs the fragment to be attached,
        // which holds inside onCreateView.
        inflater = LayoutInflater.from(getActivity());
        vpControl = (CusViewPager) view.findViewById(R.id.vp_control);
        common_swich_img = (ImageView)view.findViewById(R.id.common_swich_img);

        initViewPager();
    }

    private void initViewPager() {

        // Each page is inflated with no parent and its lookups run straight after, because
        // initViewPage1 and initViewPage2 read viewControlOne and viewControlTwo.
        viewControlOne = inflater.inflate(R.layout.control_vp_1, null);
        initViewPage1();

        viewControlTwo = inflater.inflate(R.layout.control_vp_2, null);
        initViewPage2();

        // List order fixes the page index: index 0 is the touch and menu page, index 1 the media
        // page, which the indicator and edge-swipe checks rely on.
        ArrayList<View> viewArrayList = new ArrayList<>();
        viewArrayList.add(viewControlOne);
        viewArrayList.add(viewControlTwo);

        ControlVPAdapter controlVPAdapter = new ControlVPAdapter();
        controlVPAdapter.setViewList(viewArrayList);
        vpControl.setAdapter(controlVPAdapter);
        vpControl.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the visible area. While dragging from
                // page 0 toward page 1 it stays 0, so the left indicator remains until page 1
                // fully settles; dragging back from page 1 reports 0 at once and flips the
                // indicator to left.
                if(position==1){
                    common_swich_img.setImageResource(R.drawable.icon_control_indicator_right);
                }else{
                    common_swich_img.setImageResource(R.drawable.icon_control_indicator_left);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpControl.setOnTouchListener(new View.OnTouchListener() {
            // X of the last ACTION_DOWN in view pixels, held by this anonymous listener across the
            // events of one gesture.
            float dX;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        dX = motionEvent.getX();
                        // Returning false leaves the down event to the pager, so normal paging and
                        // child clicks still work.
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Example: at density 3 the edge is 36 px. A down at x=20 and a move to
                        // x=130 give 110 > 100 on page 0 with 20 < 36, so the bar opens. The 100
                        // threshold is raw pixels, not dp, and is checked on every move event.
                        float target = motionEvent.getX()-dX;
                        if (target > 100) { //向右滑动大于100
                            if(vpControl.getCurrentItem()==0){
                                if (dXCanSlidingRight(dX)) {
                                    //打开侧滑
                                    ((HomeActivity) getActivity()).showNavbar();
                                    // Consuming this move keeps the pager's own touch handling
                                    // from also acting on it.
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    default:
                        // ACTION_UP and every other action fall through here, untouched.
                        return false;
                }
            }
        });
        vpControl.setNoScroll(false);

    }

   // 按下位置是否在屏幕左边缘 12dp 以内
   private boolean dXCanSlidingRight(float x) {

        // Converts 12dp to pixels and truncates: at density 2.75 the limit is 33 px, so the down X
        // must be below 33.
        int distance = (int) (getResources().getDisplayMetrics().density * 12);
        return x < distance;

    }

    @Override
    public void onClick(View view) {
        // Each branch is tested on its own rather than as else-if, but resource ids are distinct,
        // so a click matches one branch. Several id pairs send the same code because page one,
        // page two and the dialogs each carry their own copy of that key.
        int id = view.getId();
        if (id == R.id.btn_control_home_page_2 || id == R.id.btn_control_home_page) {
            //首页
            setControl2("Key.Home", "");
        }
        if (id == R.id.btn_control_power_off_1 || id == R.id.btn_control_power_off_1_2) {
            //电源
            setControl2("Key.Power", "");
        }
        if (id == R.id.btn_control_return || id == R.id.btn_control_return_2) {
            //返回
            setControl2("Key.Return", "");
        }
        if (id == R.id.btn_control_option || id == R.id.btn_control_option_3) {
            //选项
            setControl2("Key.Option", "");
        }
        if (id == R.id.btn_control_show_input_method) {
            //显示软键盘
            showSoftKeyboard(etInput);
        }
        if (id == R.id.btn_control_voice_option) {
            //语音选项，音频直通
            setControl2("Play.AudioDirect", "");
        }
        if (id == R.id.btn_control_audio_option) {
            //音频选项，音频参数
            setControl2("Play.AudioParam", "");
        }
        if (id == R.id.btn_control_video_option) {
            //画面选项，视频参数
            setControl2("Play.VideoParam", "");
        }
        if (id == R.id.btn_control_eject) {
            //弹出
            setControl2("Key.Eject", "");
        }
        if (id == R.id.btn_control_1_abc) {
            //abc
            showNumDialog("");
        }
        if (id == R.id.btn_control_power_off_2) {
            //电源
            setControl2("Key.Power", "");
        }
        if (id == R.id.btn_control_quiet_back) {
            //向后
            setControl2("Key.FR", "");
        }
        if (id == R.id.btn_control_quiet_forward) {
            //向前
            setControl2("Key.FF", "");
        }
        if (id == R.id.btn_control_pre_2) {
            //上一频道
            setControl2("Key.Prev", "");
        }
        if (id == R.id.btn_control_next_2) {
            //下一频道
            setControl2("Key.Next", "");
        }
        if (id == R.id.btn_control_stop) {
            //停止
            setControl2("Key.Stop", "");
        }
        if (id == R.id.btn_control_play) {
            //播放
            setControl2("Key.Play", "");
        }
        if (id == R.id.btn_control_pause) {
            //暂停
            setControl2("Key.Pause", "");
        }
        if (id == R.id.btn_control_reduce) {
            // 减小音量
            setControl2("Key.DownVol", "");
        }
        if (id == R.id.btn_control_sound) {
            // 静音
            setControl2("Key.Mute", "");
        }
        if (id == R.id.btn_control_plus) {
            // 增加音量
            setControl2("Key.UpVol", "");
        }
        if (id == R.id.btn_control_word_show || id == R.id.btn_control_word_show1) {
            // 显示字幕
            setControl2("Key.Subtitle", "");
        }
        if (id == R.id.btn_control_info) {
            //信息
            setControl2("Key.Info", "");
        }
        if (id == R.id.btn_control_main_menu) {
            //主菜单
            setControl2("Key.RootMenu", "");
            // The side dialog resends this same code when it is dismissed, so opening and then
            // closing it sends the key twice; the PopUpMenu and option_2 branches below behave the
            // same way.
            showSideDialog("Key.RootMenu");
        }
        if (id == R.id.btn_control_track || id == R.id.btn_control_track1) {
            //音轨
            setControl2("Key.Audio", "");
        }
        if (id == R.id.btn_control_resolution) {
            //分辨率
            setControl2("Key.Resolution", "");
        }
        if (id == R.id.btn_control_power_show_menu) {
            //显示PopUp菜单
            setControl2("Key.PopUpMenu", "");
            showSideDialog("Key.PopUpMenu");
        }
        if (id == R.id.btn_control_option_2) {
            //选项
            setControl2("Key.Option", "");
            showSideDialog("Key.Option");
        }
        if (id == R.id.btn_control_zoom) {
            //HDR
            setControl2("Play.Hdr", "");
        }
        if (id == R.id.btn_control_repeat) {
            //重复
            setControl2("Key.Repeat", "");
        }
        if (id == R.id.btn_control_red) {
            //红色
            setControl2("Key.Red", "");
        }
        if (id == R.id.btn_control_green) {
            //绿色
            setControl2("Key.Green", "");
        }
        if (id == R.id.btn_control_yellow) {
            //黄色
            setControl2("Key.Yellow", "");
        }
        if (id == R.id.btn_control_blue) {
            //蓝色
            setControl2("Key.Blue", "");
        }
        if (id == R.id.btn_control_confirm) {
            //确定
            setControl2("Key.Confirm", "");
        }
        if (id == R.id.btn_control_delete) {
            //删除
            setControl2("Key.Delete", "");
        }
        if (id == R.id.btn_control_0) {
            //0
            setControl2("Key.0", "");
        }
        if (id == R.id.btn_control_1) {
            //1
            setControl2("Key.1", "");
        }
        if (id == R.id.btn_control_2) {
            //2
            setControl2("Key.2", "");
        }
        if (id == R.id.btn_control_3) {
            //3
            setControl2("Key.3", "");
        }
        if (id == R.id.btn_control_4) {
            //4
            setControl2("Key.4", "");
        }
        if (id == R.id.btn_control_5) {
            //5
            setControl2("Key.5", "");
        }
        if (id == R.id.btn_control_6) {
            //6
            setControl2("Key.6", "");
        }
        if (id == R.id.btn_control_7) {
            //7
            setControl2("Key.7", "");
        }
        if (id == R.id.btn_control_8) {
            //8
            setControl2("Key.8", "");
        }
        if (id == R.id.btn_control_9) {
            //9
            setControl2("Key.9", "");
        }
        // Direction buttons of the side dialog
        if (id == R.id.btn_control_up) setControl2("Key.Up", "");
        if (id == R.id.btn_control_down) setControl2("Key.Down", "");
        if (id == R.id.btn_control_left) setControl2("Key.Left", "");
        if (id == R.id.btn_control_right) setControl2("Key.Right", "");
        // The dialog's OK sends Key.Select, the same code as a tap on the touch area and the menu
        // centre.
        if (id == R.id.btn_control_ok) setControl2("Key.Select", "");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reacts only to the touch-area id, showing short toasts for down and up. It returns true
        // for every view it is attached to, so it consumes the whole gesture wherever it is
        // registered.
        if (view.getId() == R.id.iv_touch_control) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    CusToastUtil.showText(getActivity(), "down", 1000);
                    break;
                case MotionEvent.ACTION_UP:
                    CusToastUtil.showText(getActivity(),"up",1000);
                    break;
            }
        }
        return true;
    }

    private void showSoftKeyboard(View view) {
        // If requestFocus fails, for example because the view is not focusable, no keyboard
        // request is made.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request that the input method may ignore.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A new dialog is built on each call. Its direction buttons send keys through onClick while it
     * stays open, and code, already sent by the caller, is sent again on dismissal.
     */
    private void showSideDialog(final String code) {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choce_side, null);
        Button btnUp = (Button) dialogView.findViewById(R.id.btn_control_up);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_control_ok);
        Button btnDown = (Button) dialogView.findViewById(R.id.btn_control_down);
        Button btnLeft = (Button) dialogView.findViewById(R.id.btn_control_left);
        Button btnRight = (Button) dialogView.findViewById(R.id.btn_control_right);
        btnUp.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnDown.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // The dialog is themed with the app's R.style.dialog style.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        // Setting the listener after show still takes effect, because dismissal can only happen on
        // a later main-thread event, whether from back, an outside touch or dismiss().
        dialog.setOnDismissListener(dialogInterface -> setControl2(code, ""));
    }

    /**
     * Touching outside does not close the pad, so it closes by back or dismiss. On dismissal code
     * is sent only when it is non-empty, and the one caller passes "".
     */
    private void showNumDialog(final String code) {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_chose_num, null);
        ImageButton btnConfirm = (ImageButton)dialogView.findViewById(R.id.btn_control_confirm);
        ImageButton btnDelete = (ImageButton)dialogView.findViewById(R.id.btn_control_delete);
        Button btnNum0 = (Button)dialogView.findViewById(R.id.btn_control_0);
        Button btnNum1 = (Button)dialogView.findViewById(R.id.btn_control_1);
        Button btnNum2 = (Button)dialogView.findViewById(R.id.btn_control_2);
        Button btnNum3 = (Button)dialogView.findViewById(R.id.btn_control_3);
        Button btnNum4 = (Button)dialogView.findViewById(R.id.btn_control_4);
        Button btnNum5 = (Button)dialogView.findViewById(R.id.btn_control_5);
        Button btnNum6 = (Button)dialogView.findViewById(R.id.btn_control_6);
        Button btnNum7 = (Button)dialogView.findViewById(R.id.btn_control_7);
        Button btnNum8 = (Button)dialogView.findViewById(R.id.btn_control_8);
        Button btnNum9 = (Button)dialogView.findViewById(R.id.btn_control_9);
        btnConfirm.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnNum0.setOnClickListener(this);
        btnNum1.setOnClickListener(this);
        btnNum2.setOnClickListener(this);
        btnNum3.setOnClickListener(this);
        btnNum4.setOnClickListener(this);
        btnNum5.setOnClickListener(this);
        btnNum6.setOnClickListener(this);
        btnNum7.setOnClickListener(this);
        btnNum8.setOnClickListener(this);
        btnNum9.setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(dialogInterface -> {
            if (!"".equals(code)){
              setControl2(code, "");
            }
        });
        // Window attributes are changed after show so the pad spans the full width and sits at the
        // bottom edge with no default inset; a Dialog always has a window, so getWindow is not
        // null here.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;     // 设置dialog的宽度为当前手机的宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;    // 设置dialog的高度为包裹内容
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);      // 将dialog显示到屏幕的底部
        window.getDecorView().setPadding(0, 0, 0, 0);       // 去除dialog默认的padding
    }

    // 触控区域手势，发送方向键
    private class MyGestureListener extends GestureListener {

        /**
         * Maps touch-area gestures to direction and select keys. Each override sends its key first
         * and then returns whatever the matching GestureListener method returns, so the request
         * goes out regardless of that result. The context goes straight to GestureListener; the
         * one construction site passes the activity.
         */
        public MyGestureListener(Context context) {

            super(context);

        }

        @Override

        public boolean left() { // 向左
            setControl2("Key.Left", "");
            return super.left();
        }

        @Override
        public boolean right() { // 向右
            setControl2("Key.Right", "");
            return super.right();
        }

        @Override
        public boolean up() { // 向上
            setControl2("Key.Up", "");
            return super.up();
        }

        @Override
        public boolean down() { // 向下
            setControl2("Key.Down", "");
            return super.down();
        }

        @Override
        public boolean ok() { // ok
            setControl2("Key.Select", "");
            return super.ok();
        }
    }

    // 遥控应答处理
    private void setControl2(final String code, String value) {

        // With no network, the method returns silently: nothing is queued or retried, and the
        // sound icon and isSoundsOn stay unchanged.
        if (!NetworkUtils.isConnectInternet(getContext())) {
            //网络不通
            return;
        }

        // Runs when the service replies; Volley delivers responses on the main thread, so the view
        // updates below are allowed. code is captured to decide which icon change applies.
        Response.Listener<String> listener = response -> {

            LogUtil.showLog("zalrofen", response);

            try {

                // Gson returns null for an empty body, and ent.getError then throws; that failure
                // and any parse error both land in the catch, leaving the icon unchanged.
                ControlResultEntity ent = HomeActivity.fraGson.fromJson(response, ControlResultEntity.class);
                Object obj = ent.getError();
                // A null error field marks success; any non-null error leaves the flag and the
                // icon as they were.
                if (obj == null) {
                    // 控制成功
                    if (code.equals("Key.Mute")){
                        // Example: starting from the on state, a successful Key.Mute shows the off
                        // icon and sets false, and the next one restores both. Key.UpVol always
                        // forces the on state, while Key.DownVol changes neither.
                        if (isSoundsOn) {
                            ibSounds.setImageResource(R.drawable.icon_btn_volume_off);
                            isSoundsOn = false;
                        } else {
                            ibSounds.setImageResource(R.drawable.icon_btn_volume);
                            isSoundsOn = true;
                        }
                    }else if(code.equals("Key.UpVol")){
                        ibSounds.setImageResource(R.drawable.icon_btn_volume);
                        isSoundsOn = true;
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        };

        // The readable code is mapped through controlKeys.keyMap into the value the request
        // builder takes. Network errors go to the shared fraErrorListener rather than to listener,
        // so they never touch the icon.
        String params = HomeActivity.fraVolleyRequest.newControlRequest(controlKeys.keyMap.get(code));
        HomeActivity.fraVolleyDao.postJToService("Remoter.Key", params, listener, HomeActivity.fraErrorListener);
    }

    /**
     * Must run after viewControlOne is inflated, since every lookup here searches that page; the
     * touch area, the direction menu and the checkbox toggle all get their own listeners rather
     * than onClick.
     */
    private void initViewPage1() {

        // 初始化第一页
        cbControlWay = (CheckBox) viewControlOne.findViewById(R.id.checkbox_control_way);
        btnHome = (ImageButton) viewControlOne.findViewById(R.id.btn_control_home_page);
        btnPowerOff = (ImageButton) viewControlOne.findViewById(R.id.btn_control_power_off_1);
        btnReturn = (ImageButton) viewControlOne.findViewById(R.id.btn_control_return);
        btnInfo = (ImageButton) viewControlOne.findViewById(R.id.btn_control_info);
        btnOption1 = (ImageButton) viewControlOne.findViewById(R.id.btn_control_option);
        ibShowInputMethod = (ImageButton) viewControlOne.findViewById(R.id.btn_control_show_input_method);
        btnCaptions1 = (ImageButton) viewControlOne.findViewById(R.id.btn_control_word_show1);
        btnAudio1 = (ImageButton) viewControlOne.findViewById(R.id.btn_control_track1);
        flBtnLayout = (FrameLayout) viewControlOne.findViewById(R.id.rl_control_btn_layout);
        etInput = (EditText) viewControlOne.findViewById(R.id.et_input);

        ivTouchControl = (HDLinearLayout) viewControlOne.findViewById(R.id.iv_touch_control);
        ivTouchControl.setLongClickable(true);
        // Swipes reach MyGestureListener as a touch listener, while a tap is also wired below
        // through FastClickListener to send Key.Select.
        ivTouchControl.setOnTouchListener(new MyGestureListener(getActivity()));
        ivTouchControl.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                setControl2("Key.Select", "");
            }
        });

        controlMenu = (RemoteControlMenu) viewControlOne.findViewById(R.id.controlMenu);
        // The menu reports directions 1 to 5 as left, up, right, down and centre; any other value
        // sends nothing.
        controlMenu.setListener(direction -> {
            switch (direction) {
                case 1://左
                    setControl2("Key.Left", "");
                    break;
                case 2://上
                    setControl2("Key.Up", "");
                    break;
                case 3://右
                    setControl2("Key.Right", "");
                    break;
                case 4://下
                    setControl2("Key.Down", "");
                    break;
                case 5://中间
                    setControl2("Key.Select", "");
                    break;
            }
        });

        btnHome.setOnClickListener(this);
        btnPowerOff.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnOption1.setOnClickListener(this);
        ibShowInputMethod.setOnClickListener(this);
        btnCaptions1.setOnClickListener(this);
        btnAudio1.setOnClickListener(this);
        // The toggle follows controlMenu's current visibility rather than the checked flag b, so
        // after each change exactly one of the menu and the touch area is shown.
        cbControlWay.setOnCheckedChangeListener((compoundButton, b) -> {
            if (controlMenu.getVisibility() == View.VISIBLE) {
                controlMenu.setVisibility(View.GONE);
                ivTouchControl.setVisibility(View.VISIBLE);
            } else {
                controlMenu.setVisibility(View.VISIBLE);
                ivTouchControl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after viewControlTwo is inflated. ibSounds, found here, is the icon setControl2
     * updates, so a mute or volume-up reply depends on this lookup having run.
     */
    private void initViewPage2() {

        // 初始化第二页
        ibEject = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_eject);
        ibABC = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_1_abc);
        ibBack = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_return_2);
        ibPower = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_power_off_2);
        ibQuietBack = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_quiet_back);
        ibQuietForward = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_quiet_forward);
        ibPrev = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_pre_2);
        ibNext = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_next_2);
        ibStop = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_stop);
        ibPlay = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_play);
        ibPause = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_pause);
        ibReduce = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_reduce);
        ibPlus = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_plus);
        ibSounds = (ImageButton) viewControlTwo.findViewById(R.id.btn_control_sound);
        btnCaptions = (Button) viewControlTwo.findViewById(R.id.btn_control_word_show);
        btnRootMenu = (Button) viewControlTwo.findViewById(R.id.btn_control_main_menu);
        btnAudio = (Button) viewControlTwo.findViewById(R.id.btn_control_track);
        btnResolution = (Button) viewControlTwo.findViewById(R.id.btn_control_resolution);
        btnPopUpMenu = (Button) viewControlTwo.findViewById(R.id.btn_control_power_show_menu);
        btnOption2 = (Button) viewControlTwo.findViewById(R.id.btn_control_option_2);
        btnZoom = (Button) viewControlTwo.findViewById(R.id.btn_control_zoom);
        video_option = (Button)viewControlTwo.findViewById(R.id.btn_control_video_option);
        audio_option = (Button)viewControlTwo.findViewById(R.id.btn_control_audio_option);
        voice_option = (Button)viewControlTwo.findViewById(R.id.btn_control_voice_option);
        btnRepeat = (Button) viewControlTwo.findViewById(R.id.btn_control_repeat);
        btnRed = (ImageButton)viewControlTwo.findViewById(R.id.btn_control_red);
        btnGreen = (ImageButton)viewControlTwo.findViewById(R.id.btn_control_green);
        btnYellow = (ImageButton)viewControlTwo.findViewById(R.id.btn_control_yellow);
        btnBlue = (ImageButton)viewControlTwo.findViewById(R.id.btn_control_blue);

        // Registration order does not matter, because onClick picks the action by view id alone.
        ibEject.setOnClickListener(this);
        ibABC.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibPower.setOnClickListener(this);
        ibQuietBack.setOnClickListener(this);
        ibQuietForward.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibStop.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibPause.setOnClickListener(this);
        ibReduce.setOnClickListener(this);
        ibPlus.setOnClickListener(this);
        ibSounds.setOnClickListener(this);
        btnCaptions.setOnClickListener(this);
        btnRootMenu.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnResolution.setOnClickListener(this);
        btnPopUpMenu.setOnClickListener(this);
        btnOption2.setOnClickListener(this);
        btnZoom.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnRed.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        video_option.setOnClickListener(this);
        audio_option.setOnClickListener(this);
        voice_option.setOnClickListener(this);
    }


}
