package com.e4a.example;

import android.os.Bundle;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.impl.android.n33.u804au5929u6846Impl;
import com.e4a.runtime.events.EventDispatcher;

import java.util.Arrays;

/**
 * The host's part, not a test: a form that places the chat box on itself, adds three messages and
 * prints each event that it receives.
 */
public class ChatForm extends mainActivity implements ComponentContainer {

	public u804au5929u6846Impl chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventDispatcher.registerEventHandler((component, name, args) ->
				System.out.println("event " + name + " " + Arrays.toString(args)));
		chat = new u804au5929u6846Impl(this);
		chat.添加项目("09:30", "", "Ann", "Good morning!", "", 1);
		chat.添加项目("", "", "Bob", "Morning, Ann.", "", 2);
		chat.添加项目("09:31", "", "Ann", "Lunch at noon?", "", 1);
	}

	@Override
	public void addComponent(ViewComponent component) {
		setContentView(component.getView());
	}
}
