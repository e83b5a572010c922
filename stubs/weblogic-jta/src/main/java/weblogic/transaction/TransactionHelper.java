package weblogic.transaction;

import com.valvalio.stubs.weblogicjta.TransactionService;

/**
 * Stand-in for WebLogic's TransactionHelper, from which Spring's WebLogicJtaTransactionManager takes
 * the UserTransaction. It hands out the UserTransaction of {@link TransactionService}.
 */
public class TransactionHelper {
	private static final TransactionHelper helper = new TransactionHelper();

	public static TransactionHelper getTransactionHelper() {
		return helper;
	}

	public javax.transaction.UserTransaction getUserTransaction() {
		return TransactionService.getUserTransaction();
	}
}
