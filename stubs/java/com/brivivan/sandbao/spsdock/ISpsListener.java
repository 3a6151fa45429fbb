/*
 * Stand-in for the SpsDock SDK's result listener (served by no registry).
 */
package com.brivivan.sandbao.spsdock;

public interface ISpsListener {
    void spsReturn(String result, String resultCode);
}
