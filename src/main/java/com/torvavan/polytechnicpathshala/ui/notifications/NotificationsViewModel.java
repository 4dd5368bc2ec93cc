package com.torvavan.polytechnicpathshala.ui.notifications;

import androidx.lifecycle.ViewModel;

/**
 * The Account tab's ViewModel. The tab keeps its state in LoginData, so this holds nothing.
 */
public class NotificationsViewModel extends ViewModel {
}
