/*
 * Keeps the battle's units in the static players array, indexed by slot. currentPlayer marks whose
 * turn it is, and BattleScreen.currentPlayer marks the local unit. spawnPlayers fills the lobby
 * slots from position and hit-point arrays, and setPositions appends units for pending slots from
 * index totalCount on. Lookups scan players by unitType or team, and syncPositions mirrors
 * positions into playerX and playerY. setNextPlayer resets per-turn flags before handing over the
 * turn. players, slotOrder and the position arrays must already be allocated before spawning,
 * because these methods only write into them; clears sets them back to null.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class Player {
   /**
    * slotLimit replaces the default spawn limit of 8 only when ImageBank2.stage is 7.
    */
   public static int playerCount, slotLimit;
   public static Combatant[] players;
   public static int[] slotOrder;

   /**
    * Index into players of the unit whose turn it is; isMyTurn compares it with
    * BattleScreen.currentPlayer.
    */
   public static byte currentPlayer;
   /**
    * Written by syncPositions, with -1 for an empty index; playerY is kept the same way.
    */
   public static short[] playerX;
   public static short[] playerY;

   public static int roundCount;

   public static int phaseCount;

   /** Team and index of the local player, from the game tables (case 64). */
   public static byte myTeam, myIndex;

   /**
    * totalCount is the next free index in players; setPositions writes from it and then advances
    * it.
    */
   private int spawnedCount, totalCount;

   static {
      Static.regClass(14);
      cinitclone();
   }

   /**
    * Requires xs, ys, hps, slotOrder and ImageBank2.instance.slots to hold at least limit entries.
    * Every index below limit is first nulled, and any index whose xs value is -1 stays null.
    */
   public final void spawnPlayers(short[] xs, short[] ys, short[] hps) {
      this.totalCount = this.spawnedCount = 0;
      int limit = 8;
      if(ImageBank2.stage == 7) {
         limit = slotLimit;
      }

      for(int i = 0; i < limit; ++i) {
         players[i] = null;
         if(xs[i] != -1) {
            Captions entry = (Captions)ImageBank2.instance.slots.elementAt(i);
            boolean remote;
            // A unit is remote whenever its entry's id differs from the local player's id.
            if(TerrainMidlet.player.id != entry.id) {
               remote = true;
            } else {
               remote = false;
            }

            // Inactive entries become a Combatant that carries attackPath and an avatar image, and
            // active entries become a Fighter. Odd slots pass 0 and even slots pass 2, so slot 3
            // gets 0 and slot 4 gets 2.
            if(!entry.active) {
               players[i] = new Combatant(entry.id, (byte)i, xs[i], ys[i], remote, i % 2 != 0?0:2, entry.kind, entry.attackPath, hps[i]);
               players[i].avatar = entry.image;
            } else {
               players[i] = new Fighter(entry.id, (byte)i, xs[i], ys[i], remote, i % 2 != 0?0:2, entry.kind, hps[i]);
            }

            players[i].name = entry.name;
            players[i].coins = entry.currentStep;
            // Only the local unit gets a copy of the wheel and becomes BattleScreen.currentPlayer.
            if(!remote) {
               players[i].cooldowns = ImageBank2.instance.copyWheel();
               BattleScreen.currentPlayer = (byte)i;
            }
         }

         // Counted for every index up to limit, empty ones included, so totalCount ends equal to
         // limit (8 outside stage 7).
         ++this.spawnedCount;
      }

      this.totalCount = this.spawnedCount;

      // Resets slotOrder to the identity order 0 to limit - 1.
      for(int i = 0; i < limit; ++i) {
         slotOrder[i] = i;
      }

   }

   /**
    * Compares id with each unit's unitType and returns the first match's name, or an empty string
    * when nothing matches.
    */
   public static String getNameById(int id) {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null && players[i].unitType == id) {
            return players[i].name;
         }
      }

      return "";
   }

   /**
    * Places pending unit i at players[totalCount + i]. For example, with totalCount 8 and two
    * pending entries, indices 8 and 9 are filled and totalCount becomes 10. players must be long
    * enough to hold them.
    */
   public final void setPositions(short[] xs, short[] ys) {

      for(int i = 0; i < xs.length; ++i) {
         players[i + this.totalCount] = null;
         if(xs[i] != -1) {
            Captions entry = (Captions)ImageBank2.instance.pendingSlots.elementAt(i);
            boolean remote;
            if(TerrainMidlet.player.id != entry.id) {
               remote = true;
            } else {
               remote = false;
            }

            // Every pending unit is a Fighter facing left; hitPoints sets both hp and maxHp, and
            // group becomes its team.
            players[i + this.totalCount] = new Fighter(entry.id, (byte)1, xs[i], ys[i], remote, 2, entry.kind, entry.hitPoints);
            players[i + this.totalCount].name = entry.name;
            players[i + this.totalCount].hp = entry.hitPoints;
            players[i + this.totalCount].maxHp = entry.hitPoints;
            players[i + this.totalCount].facingRight = false;
            players[i + this.totalCount].team = entry.group;
         }
      }

      // Advances by the pending list's size even for entries skipped at -1, then empties the list
      // so the next call appends after these.
      this.totalCount += ImageBank2.instance.pendingSlots.size();
      ImageBank2.instance.pendingSlots.removeAllElements();

      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null) {
         }
      }

   }

   /**
    * Both arrays must be at least as long as players; positions are cast to short.
    */
   public static void syncPositions() {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null) {
            playerX[i] = (short)players[i].posX;
            playerY[i] = (short)players[i].posY;
         } else {
            playerX[i] = -1;
            playerY[i] = -1;
         }
      }

   }

   public static Combatant current() {
      // Returns null when the turn holder's index is empty.
      return players[currentPlayer]!=null?players[currentPlayer]: null;
   }

   /** The local unit. */
   public static Combatant getMyPlayer() {
      // Throws NullPointerException while players is null; isLoaded tests that case.
      return players[BattleScreen.currentPlayer];
   }

   /** True once the units of a battle have been built. */
   public static boolean isLoaded() {
      return players != null && players[BattleScreen.currentPlayer] != null;
   }

   /**
    * Returns the unit with the lowest index whose unitType equals id, or null.
    */
   public static Combatant getPlayerById(int id) {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null && players[i].unitType == id) {
            return players[i];
         }
      }

      return null;
   }

   /**
    * When several units share the team, the one with the lowest index is returned; null if none.
    */
   public static Combatant getPlayerByTeam(int team) {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null && players[i].team == team) {
            return players[i];
         }
      }

      return null;
   }

   public static boolean isMyTurn() {
      if(currentPlayer == BattleScreen.currentPlayer) {
         return true;
      } else {
         return false;
      }
   }


    /**
     * Hands the turn to idx; does nothing while BattleScreen.message is set. players[idx] must not be
     * null.
     */
    public static void setNextPlayer(byte idx) {
        if (BattleScreen.message != "") {
            return;
        }

        // Prepares the incoming unit: aiming on, state set to 0 unless it is 8, steps and item
        // cleared, the item lock released, and moving set unless gunType is 15.
        Player.players[idx].aiming = true;
        if (Player.players[idx].state != 8) {
            Player.players[idx].state = 0;
            Player.players[idx].updateFrame();
        }

        Player.players[idx].stepCount = 0;
        Player.players[idx].item = -1;
        if (Player.players[idx].itemLocked) {
            Player.players[idx].itemLocked = false;
        }

        if (Player.players[idx].gunType != 15) {
            Player.players[idx].moving = true;
        }

        // Clears fired on every unit and clears landed unless the state is 5. The local unit is
        // snapped back to lastX and lastY, and if canFall was false its position goes to
        // Analytics.sendPosition before canFall is set true.
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].fired = false;
                if (players[i].state != 5) {
                    players[i].landed = false;
                }

                BulletController.boomCount = 0;
                if (i == BattleScreen.currentPlayer) {
                    if (Player.players[i].posX != Player.players[i].lastX) {
                        Player.players[i].posX = Player.players[i].lastX;
                    }

                    if (Player.players[i].posY != Player.players[i].lastY) {
                        Player.players[i].posY = Player.players[i].lastY;
                    }

                    if (!Player.players[i].canFall) {
                        Analytics.getInstance().sendPosition(
                            (short)Player.players[i].posX,
                            (short)Player.players[i].posY
                        );
                        Player.players[i].canFall = true;
                    }
                }
            }
        }

        // The status bar is refreshed before currentPlayer switches, and the camera then follows
        // the new slot.
        BattleScreen.statusBar.refresh();
        currentPlayer = idx;

        BattleScreen.camera.followSlot(idx);
    }

   /**
    * Stores a target and starts a return, with returning on and its timer at 0.
    */
   public static void setLastPosition(int index, short x, short y) {
      players[index].targetX = x;
      players[index].targetY = y;
      players[index].returning = true;
      players[index].returnTimer = 0;
   }

   public static void movePlayer(int index, short x, short y) {
      // Delegates to the unit's aimAt with the given point.
      players[index].aimAt(x, y);
   }

   /**
    * Moves the unit at once, setting position, prevX and target to the same point; for the local
    * unit the point also goes to its setLastPosition.
    */
   public static void setPosition(int index, short x, short y) {
      players[index].posX = x;
      players[index].posY = y;
      players[index].prevX = x;
      players[index].targetX = x;
      players[index].targetY = y;
      if(index == BattleScreen.currentPlayer) {
         players[index].setLastPosition(x, y);
      }

   }

   public static void cinitclone() {
   }

   /**
    * After this, players is null, so isLoaded is false and index-based accessors must wait until
    * the arrays are set again.
    */
   public static void clears() {
      playerCount = 0;
      slotLimit = 0;
      players = null;
      slotOrder = null;
      currentPlayer = 0;
      playerX = null;
      playerY = null;
      roundCount = 0;
      phaseCount = 0;
   }
}
