package cn.com.evteria.walitalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import cn.com.evteria.walitalk.act.SActTalkList;
import cn.com.evteria.walitalk.service.ContactRequestHandler;
import cn.com.evteria.walitalk.service.TalkService;

import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.MessageStore;
import unnamed.UserPrefs;

/**
 * Request handler registered with the service while online. It posts the chat notification under
 * id 546874, and every path returns false.
 */
class TalkNotifier implements ContactRequestHandler {

        final TalkApplication application;

        TalkNotifier(TalkApplication app) {
            application = app;
        }

        @Override
        public boolean handleRequest(String arg, int _act, int _id) {
            // Does nothing in mode 1, for an unknown contact, or when there are no unread
            // messages; only mode 0 posts.
            int _flag = UserPrefs.getInstance().getInt("Notification_mode", 0);
            if (1 == _flag)
                return false;

            Contact _contact = ContactQueries.getContactByUid(application, arg);
            if (_contact == null) {
                return false;
            }
            if (_flag == 0) {
                if (MessageStore.getUnreadCount(application) == 0) {
                    return false;
                }
                application.playSound(application, R.raw.newmail);
                Intent _snc = new Intent(application, SActTalkList.class);
                _snc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent _pintent = PendingIntent.getActivity(application, 0, _snc, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification _noti = new Notification();
                _noti.icon = R.drawable.statusbar;
                _noti.when = System.currentTimeMillis();
                _noti.flags |= 16;
                // Text priority: unread messages with notices or requests, then messages from
                // several senders, then a single sender. For a single sender, an empty group id
                // names the contact, and a group id equal to arg gives the group text. Any other
                // group id leaves the notification without event info.
                if (((MessageStore.getUnreadCount(application) > 0) && (ContactQueries.getPendingTotal(application) > 0))
                        || ((MessageStore.getUnreadCount(application) > 0) && (ContactQueries.getTextMessageCount(application) > 0))) {
                    int _total = ContactQueries.getPendingTotal(application);
                    _total += ContactQueries.getTextMessageCount(application);
                    _noti.tickerText = ("您收到" + MessageStore.getUnreadCount(application) + "条消息，" + _total + "条通知");
                    _noti.setLatestEventInfo(application, "瓦力语聊提醒", _noti.tickerText, _pintent);
                }
                else if (MessageStore.hasMultipleUnread(application)) {
                    _noti.tickerText = ("您收到" + MessageStore.getUnreadCount(application) + "条消息" );
                    _noti.setLatestEventInfo(application, "瓦力语聊提醒", _noti.tickerText, _pintent);
                } else {

                    String _groupId = MessageStore.getRoom(application, String.valueOf(_id));
                    if ( (_groupId == null) || (_groupId.trim().length() == 0) ) {
                        _noti.tickerText = ("给你发了" + MessageStore.getUnreadCount(application) + "条消息");
                        _noti.setLatestEventInfo(application, TalkService.getInstance().getDisplayName(_contact.getJid()), _noti.tickerText, _pintent);
                    }
                    else if( arg.equals( _groupId) ){
                        _noti.tickerText = ("你有" + MessageStore.getUnreadCount(application) + "条未读群消息");
                        _noti.setLatestEventInfo(application, "瓦力语聊提醒", _noti.tickerText, _pintent);
                    }

                }

                ((NotificationManager)application.getSystemService("notification")).notify(546874, _noti);
                return false;
            }
            return false;
        }

        @Override
        public boolean acceptRequest(String data, String jid) {
            return false;
        }

        @Override
        public boolean rejectRequest(String data, String jid) {
            return false;
        }
    }
