/*
 * Binder returned to clients of MP3PlayerService. A client first calls attachController to
 * register its MessageView and receive the service. Only after that do play, seekTo, playUrl and
 * playUrlAt forward to the service; before it, or when the context is null, they silently do
 * nothing.
 */
package com.cytalix.tutor.player;

import android.content.Context;
import android.os.Binder;

import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.service.MP3PlayerService;

public class MP3PlayerBinder extends Binder {
	private MP3PlayerService service;
	private MessageView controller;
	private Context context;

	public MP3PlayerBinder(MP3PlayerService service, Context context) {
		this.service = service;
		this.context = context;
	}

	/**
	 * Replaces any earlier controller, and passing null disables the playback methods again.
	 */
	public MP3PlayerService attachController(MessageView controller){
		this.controller = controller;
		return service;
	}

	public MessageView getController(){
		return controller;
	}

	public void play(){
		if(context!=null){
			if(controller!=null){
				service.resume();
			}
		}
	}

	public void seekTo(int position){
		if(context!=null){
			if(controller!=null){
				service.seekTo(position);
			}
		}
	}

	public void playUrl(String mediaUrl){
		if(context!=null){
			if(controller!=null){
				service.play(mediaUrl);
			}
		}
	}

	public void playUrlAt(String mediaUrl, int position){
		if(context!=null){
			if(controller!=null){
				service.play(mediaUrl, position);
			}
		}
	}
}
