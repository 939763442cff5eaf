package com.quadetec.rdvmedecinmulti.utils;

import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text mail sent through SMTP, signed in as user/password (SMTP AUTH). The server is
 * taken from the system properties rdv.smtp.host (default smtp.mail.example) and rdv.smtp.port
 * (default 587). The connection is plain, except on port 465 where it is SSL.
 */
public class Mail {
    private final String user;
    private final String password;
    private String[] to;
    private String from, subject, body;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Blocking; call it off the main thread. True once the server has taken the mail, false when
     * it could not be sent.
     */
    public boolean send() {
        String port = System.getProperty("rdv.smtp.port", "587");
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("rdv.smtp.host", "smtp.mail.example"));
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "20000");
        if (port.equals("465")) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        try {
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(from));
            InternetAddress[] addresses = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                addresses[i] = new InternetAddress(to[i]);
            }
            msg.setRecipients(Message.RecipientType.TO, addresses);
            msg.setSubject(subject, "UTF-8");
            msg.setText(body, "UTF-8");
            Transport.send(msg);
            return true;
        } catch (MessagingException e) {
            Log.e("Mail", "send failed", e);
            return false;
        }
    }
}
