package com.tortemex.audiobooklib.audio.model;

/** A locked chapter was played by a guest: the login screen should open. */
public class NeedLoginEvent {
}
