#!/usr/bin/env bash
# Starts the stand-in backend (VoiceServer.java) on 127.0.0.1: stubs/server/run.sh [port=443] [dataDir=target/server] [settings]
# Makes the certificates if missing, finds Gson 2.10.1 in the local Maven repository (fetching it if absent).
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
cd "$root"
bash stubs/server/certs.sh
repo="${M2_REPO:-$HOME/.m2/repository}"
gson="$repo/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
if [ ! -f "$gson" ]; then
  (cd /tmp && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 -Dmaven.repo.local="$repo")
fi
exec java -Djava.awt.headless=true -cp "$gson" stubs/server/VoiceServer.java "${1:-443}" "${2:-target/server}" ${3:+"$3"}
