// Stand-in for the screen-scaling library's marker interface: an activity that implements it keeps
// the system density (the library itself is not rebuilt).
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
