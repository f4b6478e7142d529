package cn.egame.terminal.paysdk;

/** Stand-in for the billing SDK: the answer to the exit dialog. */
public interface EgameExitListener {
    void exit();

    void cancel();
}
