/*
 * First-in, first-out queue of sample blocks for use across threads; pop removes the oldest block,
 * or returns null when empty. Every method holds the instance monitor, and push, pop and clear
 * also take lock.
 */
package app.audio;

import java.util.ArrayList;
import java.util.List;

public final class SampleQueue{

    public List samples = new ArrayList();

    public Object lock = new Object();
    public synchronized void push(short[] item) {
        synchronized(lock){
            samples.add(item);
        }
    }


    public synchronized short[] pop() {
        short[] result = null;
        synchronized(lock){
            if(! samples.isEmpty()){
                result = (short[])samples.remove(0);
            }
        }
        return result;
    }
    public synchronized void clear() {
        synchronized(lock){
            samples.clear();
        }
    }
    public synchronized int size() {
        return samples!=null?samples.size():0;
    }
}
