/*
 * Empty ViewModel parent extended by the account, login, register and user-info models.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel<T> extends ViewModel {
}
