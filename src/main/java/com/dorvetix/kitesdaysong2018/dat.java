/*
 * Defines an enum whose single constant is get_song.
 */
package com.dorvetix.kitesdaysong2018;

public enum dat  {get_song}
