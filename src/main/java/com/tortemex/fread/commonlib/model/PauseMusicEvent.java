package com.tortemex.fread.commonlib.model;

/** Posted on the EventBus when a book opens: the audiobook player pauses. */
public class PauseMusicEvent {
}
