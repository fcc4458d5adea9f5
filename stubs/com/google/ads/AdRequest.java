/*
 * Stand-in for the legacy ad request of com.google.ads, an ad service that is not
 * served by any registry. It carries nothing; AdView.loadAd ignores it.
 */
package com.google.ads;

/**
 * The library's AdRequest has setters such as addKeyword; this one has none.
 */
public class AdRequest {
}
