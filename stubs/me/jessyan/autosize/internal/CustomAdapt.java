// Stand-in for the screen-scaling library's interface: an activity or fragment that implements it
// names its own design size (the library itself is not rebuilt).
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
