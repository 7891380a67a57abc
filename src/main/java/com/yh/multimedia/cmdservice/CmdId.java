/*
 * Integer codes for media player commands, inherited as constants by the command proxy and its
 * handlers.
 */
package com.yh.multimedia.cmdservice;

public interface CmdId {
	
	int CMD_MEDIA_PLAYER_PLAY = 1;
	int CMD_MEDIA_PLAYER_PAUSE = 2;
	int CMD_MEDIA_PLAYER_NEXT = 3;
	int CMD_MEDIA_PLAYER_FRONT = 4;
	int CMD_MEDIA_PLAYER_STOP = 5;
	int CMD_MEDIA_SONG_NAME = 6;
	int CMD_MEDIA_PLAYER_SPEED = 7;
	int CMD_MEDIA_PLAYER_BACK = 8;
	int CMD_MEDIA_PLAYER_PLAY_PAUSE = 9;
}
