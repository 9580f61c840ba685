package com.tortemex.audiobooklib.audio.model;

/** The player's chapter list was reloaded: the player screen shows it again. */
public class PlayDetailsRefreshEvent {
}
