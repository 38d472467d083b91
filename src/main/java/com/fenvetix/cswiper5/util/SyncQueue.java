/*
 * Thread-safe first-in-first-out handoff built on a LinkedList and this object's monitor. offer
 * adds an item and wakes one waiting thread. poll removes the head, or waits up to the given
 * milliseconds and returns null on timeout or on an interrupt that finds the queue still empty.
 * Because maxSize is Integer.MAX_VALUE, offer only waits once the queue holds that many items.
 */
package com.fenvetix.cswiper5.util;

import java.util.LinkedList;
import java.util.Queue;

public class SyncQueue 
{
	private final int capacity = Integer.MAX_VALUE;
	private int maxSize = Integer.MAX_VALUE;		
	
	private Queue queue = new LinkedList();
	
	public final synchronized boolean offer(Object e) 
	{
		long timer;
		long timeout = Long.MAX_VALUE;
		
		while (queue.size() >= maxSize)
		{
			try
			{
				timer = System.currentTimeMillis();
				wait(timeout);
				
				if ((System.currentTimeMillis() - timer) >= timeout)
				{
					return false;
				}				
			}
			catch (InterruptedException ix)
			{
				if (queue.size() >= maxSize)
					return false;
			}
		}
		
		queue.offer(e);
		notify();
		
		return true;		
	}
	
	public final synchronized Object poll(long timeout) 
	{
		long timer;
		Object dataObject = null;

		// A while loop rather than an if, so a wakeup that still finds the queue empty goes back
		// to waiting.
		while (queue.size() <= 0)
		{
			try
			{
				timer = System.currentTimeMillis();						
				wait(timeout);
				
				if ((System.currentTimeMillis() - timer) >= timeout)
				{
					return null;
				}				
			}
			catch (InterruptedException ix)
			{
				if (queue.size() <= 0)
					return null;
			}
		}
		
		dataObject = queue.poll();
		notify();
		
		return dataObject;	
	}
	
	public final synchronized int size() 
	{
		return queue.size();
	}
	
	public final synchronized void clear() 
	{
		queue.clear();
	}
}
