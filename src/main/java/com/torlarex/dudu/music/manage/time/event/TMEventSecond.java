package com.torlarex.dudu.music.manage.time.event;

/**
 * second
 */
public class TMEventSecond {
}
