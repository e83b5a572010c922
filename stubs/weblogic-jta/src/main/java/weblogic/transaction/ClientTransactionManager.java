package weblogic.transaction;

/**
 * Stand-in for WebLogic's ClientTransactionManager interface. Spring's WebLogicJtaTransactionManager
 * loads it to see whether the TransactionManager supports forceResume; the stand-in's
 * TransactionManager doesn't implement it, so Spring uses the plain JTA calls.
 */
public interface ClientTransactionManager extends javax.transaction.TransactionManager {
}
