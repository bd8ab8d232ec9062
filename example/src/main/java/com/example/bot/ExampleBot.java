/*
 * Prints three ticks, each a random number from 0 to 9, pausing 100 ms after each.
 */
package com.example.bot;

import java.util.Random;

public class ExampleBot {
  public static void main(String[] args) throws InterruptedException {
        Random random=new Random();
    for(int i=0;i<3;i++){ System.out.println("Tick " + random.nextInt(10));
      Thread.sleep(100); }
  }
}
