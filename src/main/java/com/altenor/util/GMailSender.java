package com.altenor.util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail through an SMTP account that logs in with the given user and password.
 * The server is read from the system properties "mail.smtp.host" (default smtp.gmail.com) and
 * "mail.smtp.port" (default 465). Port 465 connects over SSL; any other port speaks plain SMTP.
 */
public class GMailSender extends Authenticator {
	private String user;
	private String password;
	private Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;

		String host = System.getProperty("mail.smtp.host", "smtp.gmail.com");
		String port = System.getProperty("mail.smtp.port", "465");
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", host);
		props.setProperty("mail.smtp.port", port);
		props.setProperty("mail.smtp.auth", "true");
		if (port.equals("465")) {
			props.setProperty("mail.smtp.ssl.enable", "true");
		}
		// A session of its own, so each sender keeps its own account.
		session = Session.getInstance(props, this);
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Sends one mail. "to" may hold several addresses separated by commas. Any failure, such as a
	 * rejected login (AuthenticationFailedException), is thrown to the caller.
	 */
	public synchronized void sendMail(String from, String to, String subject, String body) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
