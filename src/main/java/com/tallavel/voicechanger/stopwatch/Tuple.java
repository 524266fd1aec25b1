/*
 * Holds one mutable value of type T in a public field.
 */
package com.tallavel.voicechanger.stopwatch;

public class Tuple<T> {
    public T _1;
    public Tuple(T t1){
        _1 = t1;
    }
}
