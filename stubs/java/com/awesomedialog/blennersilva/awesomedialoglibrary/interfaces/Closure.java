// Stand-in for the AwesomeDialog library, which no reachable registry serves.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
