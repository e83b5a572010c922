package weblogic.transaction;

/**
 * Stand-in for WebLogic's extended UserTransaction interface. Spring's WebLogicJtaTransactionManager
 * loads it to see whether the UserTransaction it got supports transaction names; the stand-in's
 * UserTransaction doesn't implement it, so Spring uses the plain JTA calls.
 */
public interface UserTransaction extends javax.transaction.UserTransaction {
}
