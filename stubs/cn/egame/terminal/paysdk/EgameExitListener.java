package cn.egame.terminal.paysdk;

/** Stand-in for China Telecom's billing SDK: the exit dialog's callback. */
public interface EgameExitListener {
	void cancel();

	void exit();
}
