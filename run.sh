#!/usr/bin/env bash
# Builds, starts the game server stand-in (stubs/server) in the background and opens the program in
# MicroEmulator's window, pointed at the stand-in by local.jad. The stand-in's console (lines typed
# here) stays on this terminal; leaving the program ends both.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=cp.txt
java -cp target/classes server.GameServer 0<&0 &
server=$!
trap 'kill $server' EXIT
java -cp "$(cat cp.txt):target/classes" org.microemu.app.Main --quit \
    --device org/microemu/device/resizable/device.xml --resizableDevice 240 320 \
    app.ui.coreLG.TerrainMidlet --propertiesjad local.jad
