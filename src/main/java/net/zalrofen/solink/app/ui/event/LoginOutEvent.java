package net.zalrofen.solink.app.ui.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * 退出登录事件
 */
public class LoginOutEvent implements LiveEvent {

}
