/*
 * Plain holder of one account's text fields, filled by AccountTypeFragment from an ACCOUNT row and
 * read back through the getters. Nothing is checked or converted, so a field is null whenever its
 * column was absent.
 */
package unnamed;

/** One ACCOUNT row as shown on an account card. */
public class Account {
    /**
     * balance arrives with its commas already removed by AccountTypeFragment, so it can be parsed
     * as a number.
     */
    public String accountType, branchCode, customerName, customerId, accountNumber, currency, balance;

    public Account(String accountType, String branchCode, String customerName, String customerId,
                   String accountNumber, String currency, String balance) {
        this.accountType = accountType;
        this.branchCode = branchCode;
        this.customerName = customerName;
        this.customerId = customerId;
        this.accountNumber = accountNumber;
        this.currency = currency;
        this.balance = balance;
    }

    public String getAccountType() { return accountType; }
    public String getBranchCode() { return branchCode; }
    public String getCustomerName() { return customerName; }
    public String getCustomerId() { return customerId; }
    public String getAccountNumber() { return accountNumber; }
    public String getCurrency() { return currency; }
    public String getBalance() { return balance; }
}
