package com.bravaza.music.atls.listeners;

/**
 * Reports a finished step of a job: its type, an optional sub type and the item it concerns.
 */
public interface OnRefreshListener<A, B, C> {
    /**
     * CollectRing passes an EnumBizType value as type and 0 as sub type.
     */
    void onRefresh(A type, B subType, C item);
}
