/*
 * Orders listener entries by priority, highest first.
 */
package cn.com.evteria.walitalk.service;

import java.util.Comparator;

/**
 * 降序
 */
class DescendingUnreadComparator implements Comparator<TalkService.ListenerEntry> {
    final TalkService service;

    DescendingUnreadComparator(TalkService service) {
        this.service = service;
    }

    @Override
    public int compare(TalkService.ListenerEntry lhs, TalkService.ListenerEntry rhs) {
        // Example: lhs priority 2 and rhs priority 5 give 3, a positive value, so lhs sorts after
        // rhs.
        return (rhs.priority - lhs.priority);
    }
}
