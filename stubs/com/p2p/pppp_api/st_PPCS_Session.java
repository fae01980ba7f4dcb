/*
 * Stand-in for the session info of the native PPCS peer-to-peer link library (not served by any
 * registry). The app only creates it and hands it to PPCS_Check; it reads no field of it.
 */
package com.p2p.pppp_api;

public class st_PPCS_Session {
}
