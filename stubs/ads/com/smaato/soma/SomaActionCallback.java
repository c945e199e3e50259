// Stand-in for the ad library's callback type (the ad service can't be had here). The library
// calls its user back through it; this stand-in serves no banner and so never calls back.
package com.smaato.soma;

public interface SomaActionCallback
{
}
